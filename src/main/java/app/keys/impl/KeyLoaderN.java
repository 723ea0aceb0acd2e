/*
 * configure delegates to KeyLoaderM.load, so keyHolder is set before this KeyLoaderN is returned.
 */
package app.keys.impl;

import android.content.Context;

import app.keys.KeyLoaderSpec;

public class KeyLoaderN extends KeyLoaderM implements KeyLoaderSpec {
    public KeyLoaderN configure(Context context) {
        super.load(context);
        return this;
    }

    @Override
    public void finalize() {
    }
}
