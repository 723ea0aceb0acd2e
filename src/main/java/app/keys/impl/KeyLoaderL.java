/*
 * Delegates configure to KeyLoaderI.load so keyHolder holds the locator's CertSignBase, then
 * returns this KeyLoaderL.
 */
package app.keys.impl;

import android.content.Context;

import app.keys.KeyLoaderFactory;

public class KeyLoaderL extends KeyLoaderI implements KeyLoaderFactory {
    public KeyLoaderL configure(Context context) {
        super.load(context);
        return this;
    }

    @Override
    public void finalize() {
    }
}
