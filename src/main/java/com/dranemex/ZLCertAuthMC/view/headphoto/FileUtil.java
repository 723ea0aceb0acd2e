/*
 * Resolves an image Uri to a readable filesystem path. A file-scheme or scheme-less Uri returns
 * its path directly. A content Uri first tries the MediaStore DATA column; when that yields
 * nothing readable, the content is streamed into a new cache-directory file and that file's path
 * is returned. Any other scheme, a null Uri or a failed copy gives null.
 */
package com.dranemex.ZLCertAuthMC.view.headphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像文件工具
 */
public class FileUtil {

    /**
     * 由 Uri 得到文件路径：file 直接取路径；content 先查 MediaStore 的 DATA 列，
     * 查不到时把内容复制到缓存目录再返回副本路径。取不到时返回 null。
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is handled like a file Uri, so a bare path parsed into a Uri comes
        // back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Any runtime exception from the query, such as a provider refusing access, is dropped
            // here so the copy fallback below still runs.
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A DATA path is used only if that file exists and this process can read it; otherwise the
        // bytes are copied through the content resolver.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // Each copy gets a millisecond-timestamp name with a fixed .jpg suffix in the cache
        // directory, and nothing here deletes earlier copies.
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_uri_photo.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
