/*
 * configure delegates to KeyLoaderE.load, so keyHolder is filled before this KeyLoaderF is
 * returned.
 */
package app.keys.impl;

import android.content.Context;

import app.keys.KeyLoaderSpec;

public class KeyLoaderF extends KeyLoaderE implements KeyLoaderSpec {
    public KeyLoaderF configure(Context context) {
        super.load(context);
        return this;
    }

    @Override
    public void finalize() {
    }
}
