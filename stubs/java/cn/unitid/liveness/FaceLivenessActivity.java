/*
 * Replacement of the unitid face-liveness SDK's FaceLivenessActivity (cn.unitid.liveness), written from the app's
 * callers. It stands in for the camera: the captured face is an image file whose path comes from the intent extra
 * EXTRA_IMAGE_PATH or, failing that, from the setting KEY_IMAGE_PATH in the SharedPreferences file PREFS. When the
 * preview starts (onResume) the file is shown and handed to onLivenessCompletion as OK with its bytes in Base64 under
 * "bestImage0"; with no readable file no face is ever detected and the capture ends as Error_DetectTimeout.
 */
package cn.unitid.liveness;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    public static final String PREFS = "camera_stand_in";
    public static final String KEY_IMAGE_PATH = "liveness_image_path";
    public static final String EXTRA_IMAGE_PATH = KEY_IMAGE_PATH;

    protected boolean mIsCompletion = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView preview;
    private boolean previewing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
    }

    private void startPreview() {
        if (previewing || mIsCompletion) {
            return;
        }
        previewing = true;
        handler.post(this::capture);
    }

    protected void stopPreview() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void capture() {
        if (!previewing) {
            return;
        }
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path == null) {
            path = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IMAGE_PATH, null);
        }
        byte[] image = null;
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                image = out.toByteArray();
            } catch (IOException e) {
                image = null;
            }
        }
        if (image == null) {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "未检测到人脸", null);
            return;
        }
        preview.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(image, Base64.NO_WRAP));
        onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", images);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
        previewing = false;
    }
}
