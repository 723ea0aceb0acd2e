/*
 * Standalone loader whose load asks the service locator for the CertSignBase, keeps it in
 * keyHolder and returns itself.
 */
package app.keys.impl;

import app.core.ServiceLocator;
import app.cert.apply.CertSignBase;

import android.content.Context;

public class KeyLoaderI {
    public CertSignBase keyHolder;

    public KeyLoaderI load(Context context) {
        this.keyHolder = ServiceLocator.get(context).getCertSign();
        return this;
    }

    @Override
    public void finalize() {
    }
}
