/*
 * Replacement of RxPermissions' headless fragment (com.tbruyelle.rxpermissions2), written from the app's callers:
 * it makes the system permission request and hands the answer back.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    interface Result {
        void onResult(boolean granted);
    }

    private Result pending;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, Result result) {
        // One pending callback only: a newer request replaces it, unlike the library, which keeps
        // a subject per permission.
        pending = result;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        Result result = pending;
        pending = null;
        result.onResult(granted);
    }
}
