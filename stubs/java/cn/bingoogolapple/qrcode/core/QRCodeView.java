/*
 * Replacement of BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), written from the app's callers. It stands in
 * for the camera: the "camera" is an image file whose path comes from the hosting activity's intent extra
 * EXTRA_IMAGE_PATH or, failing that, from the setting KEY_IMAGE_PATH in the SharedPreferences file PREFS. The image is
 * shown as the preview; startSpotAndShowRect decodes it and a found code goes to the delegate (posted to the main
 * thread); spotting then stops until started again, as after a real scan.
 */
package cn.bingoogolapple.qrcode.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class QRCodeView extends RelativeLayout {

    public static final String PREFS = "camera_stand_in";
    public static final String KEY_IMAGE_PATH = "qrcode_image_path";
    public static final String EXTRA_IMAGE_PATH = KEY_IMAGE_PATH;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView preview;
    private Delegate delegate;
    private Bitmap frame;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the stand-in camera: loads the image file as the current frame. */
    public void startCamera() {
        byte[] image = read(imagePath());
        frame = image != null ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        if (frame == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        preview.setImageBitmap(frame);
    }

    public void startSpotAndShowRect() {
        if (frame == null || spotting) {
            return;
        }
        spotting = true;
        final String result = processBitmapData(frame);
        mainHandler.post(() -> {
            if (spotting && result != null) {
                spotting = false;
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    public void stopCamera() {
        spotting = false;
        frame = null;
        preview.setImageDrawable(null);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The decoded text of a frame, or null when it holds no code. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static byte[] read(String path) {
        if (path == null) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private String imagePath() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            String path = ((Activity) context).getIntent().getStringExtra(EXTRA_IMAGE_PATH);
            if (path != null) {
                return path;
            }
        }
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IMAGE_PATH, null);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
