/*
 * Standalone loader that puts the service locator's CertSignBase into keyHolder on load and
 * returns itself.
 */
package app.keys.impl;

import app.core.ServiceLocator;
import app.cert.apply.CertSignBase;

import android.content.Context;

public class KeyLoaderE {
    public CertSignBase keyHolder;

    public KeyLoaderE load(Context context) {
        keyHolder = ServiceLocator.get(context).getCertSign();
        return this;
    }
}
