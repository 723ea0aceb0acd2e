/*
 * configure runs the inherited load, filling keyHolder from the service locator, and returns
 * itself typed as KeyLoaderB.
 */
package app.keys.impl;

import android.content.Context;

import app.keys.KeyLoaderSpec;

public class KeyLoaderB extends BaseKeyLoader implements KeyLoaderSpec {
    public KeyLoaderB configure(Context context) {
        super.load(context);
        return this;
    }

    @Override
    public void finalize() {
    }
}
