/*
 * Crops the image held by a ClipViewLayout, saves it as a JPEG in the activity's cache directory,
 * and returns the file's Uri to the caller of ClipHeadPhotoActivity as an OK result before
 * finishing it. If there is no bitmap or the stream cannot be opened, the method only logs and
 * returns, so the activity stays open and no result is set.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubFive;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.HomeView;
import com.dranemex.ZLCertAuthMC.ui.activity.ClipHeadPhotoActivity;
import com.dranemex.ZLCertAuthMC.view.headphoto.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipPhotoPresenter extends BasePresenter<HomeView> {
    private ApiStubFive model = new ApiStubFive();

    /**
     * Needs a live activity, because it uses the activity's cache dir and content resolver and
     * then finishes it.
     */
    public void saveClippedPhoto(ClipHeadPhotoActivity activity, ClipViewLayout clipViewLayout) {
        Bitmap zoomedCropBitmap = clipViewLayout.clip();
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }

        //根据当前时间生成图片的名称
        String fileName = System.currentTimeMillis() + "_temp_photo.jpg";
        // The file name starts with the current time in milliseconds, so clips saved in different
        // milliseconds get different files in the cache directory.
        Uri mSaveUri = Uri.fromFile(new File(activity.getCacheDir(), fileName));
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = activity
                        .getContentResolver().openOutputStream(
                                mSaveUri);
                if (outputStream != null) {
                    // The bitmap is written as JPEG at quality 90 on a scale of 0 to 100. Nothing
                    // is written unless the stream is non-null.
                    zoomedCropBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 90,
                            outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
                // This return skips setResult, so the caller gets no OK result. The finally block
                // still closes the stream before the method leaves.
                return;
            } finally {
                // The stream is closed on success and on failure alike. A close error is only
                // printed and does not stop the OK result below.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Intent intent = new Intent();
            // The Uri is sent as the Intent's data, so the receiving screen reads it with
            // getData().
            intent.setData(mSaveUri);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }
}
