/*
 * configure fills keyHolder through KeyLoaderI.load and returns this as KeyLoaderJ.
 */
package app.keys.impl;

import android.content.Context;

import app.keys.KeyLoaderSpec;

public class KeyLoaderJ extends KeyLoaderI implements KeyLoaderSpec {
    public KeyLoaderJ configure(Context context) {
        super.load(context);
        return this;
    }
}
