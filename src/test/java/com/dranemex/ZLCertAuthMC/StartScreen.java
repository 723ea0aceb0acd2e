package com.dranemex.ZLCertAuthMC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.jpush.android.api.JPushInterface;
import cn.unitid.liveness.FaceLivenessActivity;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessageDetailsBeans;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.Request;
import testsupport.ServerRule;

/**
 * The README's start command: starts the app's launcher under Robolectric (its host) and keeps its screens as a phone
 * does (a back stack; a finished screen's result goes to the screen that asked for it, which comes back), prints the
 * visible texts of the current screen and saves a picture of it; commands on standard input drive the screens.
 * Not a test: surefire does not pick it up by name; build/start.sh runs main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, the current screen last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For a screen started for a result: that start, and the screen that asked. */
    private final Map<Activity, IntentForResult> startOf = new HashMap<>();
    private final Map<Activity, Activity> starterOf = new HashMap<>();
    /** The app's last request to the system (camera, gallery ...) and the screen that sent it. */
    private IntentForResult asked;
    private Activity askedBy;
    /** The app's download requests done so far (their ids count from 0), and the notifications it has posted. */
    private int downloads;
    private final List<Notification> posted = new ArrayList<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // the person at the screen allows what the app asks the system for (camera, storage, phone state ...)
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1), null);
        follow();
        show();
        // Commands from standard input drive the screen as a person would (README: Start)
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = input.readLine()) != null; ) {
            line = line.trim();
            String[] words = line.split(" ", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (run(line, words)) {
                    follow();
                }
                if (download()) {
                    follow();
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("  cannot: " + (e instanceof IndexOutOfBoundsException ? "a word is missing"
                        : e.getMessage()));
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("  toast: " + toast);
                ShadowToast.reset();
            }
            NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(tray).getAllNotifications()) {
                if (!posted.contains(notification)) {
                    posted.add(notification);
                    System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
        System.out.println(stack.isEmpty() ? "the app has closed" : "end of commands");
    }

    /** Runs one command; false when it changes nothing on the screen. */
    private boolean run(String line, String[] words) throws Exception {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1); // a dialog or popup over the screen takes the finger
        switch (words[0]) {
            case "type":
                String rest = line.substring(5);
                int cut = rest.startsWith("[") ? rest.indexOf(']') + 1 : rest.indexOf(' ');
                String name = rest.substring(0, cut > 0 ? cut : rest.length());
                View field = name.startsWith("[") ? find(root, v -> v instanceof TextView
                        && name.equals("[" + ((TextView) v).getHint() + "]"), "no field " + name) : byId(root, name);
                if (enabled(field, name)) {
                    ((TextView) field).setText(rest.substring(name.length()).trim());
                }
                return true;
            case "click":
                tap(byId(root, words[1]), words[1]);
                return true;
            case "press":
                String text = line.substring(6);
                tap(find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()),
                        "nothing shows " + text), text);
                return true;
            case "back": // `back 2`: two presses 100 ms apart (a screen that one closes goes before the next)
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0 && !stack.isEmpty(); i--) {
                    windows = windows();
                    root = windows.get(windows.size() - 1);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    if (i > 1) {
                        Thread.sleep(100);
                        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                        close();
                    }
                }
                return true;
            case "pull":
                View view = byId(root, words[1]);
                int w = view.getWidth(), h = view.getHeight();
                switch (words[2]) {
                    case "down": case "up":
                        boolean down = words[2].equals("down");
                        ServerRule.drag(view, h * (down ? 1 : 9) / 10, h * (down ? 9 : 1) / 10);
                        break;
                    case "left": case "right": // sideways across the view, at its middle
                        boolean left = words[2].equals("left");
                        ServerRule.drag(view, w * (left ? 9 : 1) / 10, h / 2, w * (left ? 1 : 9) / 10, h / 2);
                        break;
                    default:
                        throw new IllegalArgumentException("no direction " + words[2]);
                }
                return true;
            case "camera": // the stand-ins of the QR scanner and the face check see this picture
                String path = file(words[1]).getAbsolutePath();
                app.getSharedPreferences(QRCodeView.PREFS, Context.MODE_PRIVATE).edit()
                        .putString(QRCodeView.KEY_IMAGE_PATH, path).putString(FaceLivenessActivity.KEY_IMAGE_PATH, path).commit();
                return false;
            case "pick": // the phone's camera or gallery app answers the app's request with this picture
                File picture = file(words[1]);
                if (asked == null) {
                    throw new IllegalArgumentException("the app has asked for no picture");
                }
                Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                        Files.copy(picture.toPath(), out);
                    }
                }
                shadowOf(askedBy).receiveResult(asked.intent, Activity.RESULT_OK,
                        output != null ? null : new Intent().setData(Uri.fromFile(picture)));
                asked = null;
                return true;
            case "notification": // the push for this message of the logged-in user, tapped in the tray
                Request request = new Request.Builder().url(EasyHttp.resolve("api/message")).post(new FormBody.Builder()
                        .add("user_id", "" + UserSession.getUserId()).add("api_token", "" + UserSession.getApiToken())
                        .add("id", words[1]).build()).build();
                MessageDetailsBeans.DataBean message = new Gson().fromJson(EasyHttp.getOkHttpClient().newCall(request)
                        .execute().body().string(), MessageDetailsBeans.class).getData();
                if (message == null) {
                    throw new IllegalArgumentException("no message " + words[1]);
                }
                String extra = new JSONObject().put("type", message.getType()).put("msg_id", message.getId())
                        .put("date", message.getCreate_time()).toString();
                app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                        .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("extra_key", extra).toString())
                        .putExtra(JPushInterface.EXTRA_ALERT, message.getContent()));
                return true;
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                }
                return true;
            case "show":
                show();
                return false;
            default:
                throw new IllegalArgumentException("no command " + words[0]);
        }
    }

    /**
     * Runs the app (its timers and requests run on real threads) until it starts or finishes no screen for 5 s,
     * keeping the back stack as Android does.
     */
    private void follow() throws Exception {
        for (int quiet = 0; quiet < 5000 && !stack.isEmpty(); quiet += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null ? open(next, top()) : close()) {
                quiet = 0;
            }
        }
    }

    /**
     * Plays the phone's download service: fetches each new request of the app into its file, marks it done (or failed)
     * and sends ACTION_DOWNLOAD_COMPLETE with its id; false when there was no new request.
     */
    private boolean download() {
        ShadowDownloadManager service = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        boolean any = false;
        for (; downloads < service.getRequestCount(); downloads++, any = true) {
            ShadowRequest request = shadowOf(service.getRequest(downloads));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("  download: " + request.getUri() + " -> " + file + " (" + file.length() + " bytes)");
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("  download failed: " + request.getUri() + " (" + e + ")");
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downloads));
        }
        return any;
    }

    /** Brings up the screen an intent starts (singleTask and clear-task as the manifest and flags say). */
    private boolean open(IntentForResult start, Activity starter) throws Exception {
        Intent intent = start.intent;
        if (intent.getComponent() == null) { // the phone's other apps: camera, gallery, permission dialog ...
            System.out.println("  (asks the system: " + intent.getAction() + ")");
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                asked = start;
                askedBy = starter;
            }
            return false;
        }
        String name = intent.getComponent().getClassName();
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = 0; i < stack.size(); i++) {
            if (singleTask && stack.get(i).get().getClass().getName().equals(name)) {
                boolean covered = i < stack.size() - 1;
                closeFrom(i + 1);
                stack.get(i).newIntent(intent);
                if (covered) {
                    stack.get(i).restart().resume();
                }
                System.out.println("screen: " + name + " (again)");
                return true;
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closeFrom(0);
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        System.out.println("screen: " + name);
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        stack.add(screen);
        if (start.requestCode >= 0) {
            startOf.put(screen.get(), start);
            starterOf.put(screen.get(), starter);
        }
        screen.setup();
        return true;
    }

    /** Closes the finished screens; each result goes to its starter, and the screen now on top comes back. */
    private boolean close() {
        Activity current = top();
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity finished = stack.get(i).get();
            if (finished.isFinishing()) {
                ActivityController<? extends Activity> screen = stack.remove(i);
                Activity starter = starterOf.remove(finished);
                if (starter != null && !starter.isDestroyed()) {
                    shadowOf(starter).receiveResult(startOf.remove(finished).intent, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                screen.close();
                closed = true;
            }
        }
        if (closed && !stack.isEmpty() && top() != current) {
            stack.get(stack.size() - 1).restart().resume();
            System.out.println("back to: " + top().getClass().getName());
        }
        return closed;
    }

    private void closeFrom(int index) {
        while (stack.size() > index) {
            ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
            closed.close();
            starterOf.remove(closed.get());
            startOf.remove(closed.get());
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The current screen's window, then the dialogs and popups shown over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windows.add(top().getWindow().getDecorView());
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == top() && window != windows.get(0) && window.isShown()) {
                windows.add(window);
            }
        }
        return windows;
    }

    /**
     * A tap on the view as a finger makes it: it reaches the view, or the clickable row or parent under it; a word laid
     * over an image button (its label) lets the finger through to the button.
     */
    private static void tap(View view, String name) {
        if (view.getLabelFor() != View.NO_ID && !view.isClickable()) {
            view = view.getRootView().findViewById(view.getLabelFor());
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!enabled(view, name)) {
            return;
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static boolean enabled(View view, String name) {
        if (!view.isEnabled()) {
            System.out.println("  " + name + " is disabled");
        }
        return view.isEnabled();
    }

    private View byId(View root, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return find(root, v -> id != 0 && v.getId() == id, "no view " + name + " on this screen");
    }

    private static View find(View root, Predicate<View> match, String missing) {
        View found = find(root, match);
        if (found == null) {
            throw new IllegalArgumentException(missing);
        }
        return found;
    }

    private static View find(View view, Predicate<View> match) {
        if (!view.isShown() || match.test(view)) {
            return view.isShown() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File file(String name) {
        if (!new File(name).isFile()) {
            throw new IllegalArgumentException("no file " + name);
        }
        return new File(name);
    }

    /** Prints the visible texts of the screen and of the dialogs over it, and saves a picture of them. */
    private void show() throws Exception {
        List<View> windows = windows();
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect at = new Rect();
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != screen) {
                System.out.println("  dialog:");
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawARGB((int) (params.dimAmount * 255), 0, 0, 0);
                }
            }
            print(window);
            // placed on the screen as the window manager places it
            Rect display = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), display, params.x, params.y, at);
            Gravity.applyDisplay(params.gravity, display, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        String out = System.getProperty("screen.png", "target/screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("picture: " + out);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        } else if (view instanceof WebView) { // Robolectric draws no web page: the address it loaded last
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
