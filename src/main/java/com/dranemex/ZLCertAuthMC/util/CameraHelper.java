/*
 * Checks the external storage state and launches the system camera with an output target. The
 * photo is written to the caller's file, and the result comes back to onActivityResult under
 * REQUEST_CAMERA.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraHelper {

    /**
     * 拍照请求码（PersonalInformationActivity.onActivityResult）
     */
    public static final int REQUEST_CAMERA = 100;

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 打开相机，照片写入 file
     */
    public static void openCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // From Android N a file Uri in an intent is refused, so a FileProvider content Uri with
        // write permission is used instead; its authority is the package name plus ".fileprovider"
        // and must match the manifest's provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
