/*
 * Loads the CertSignBase from the service locator into keyHolder and returns itself, so calls can
 * be chained.
 */
package app.keys.impl;

import app.core.ServiceLocator;
import app.cert.apply.CertSignBase;

import android.content.Context;

public class BaseKeyLoader {
    public CertSignBase keyHolder;

    public BaseKeyLoader load(Context context) {
        keyHolder = ServiceLocator.get(context).getCertSign();
        return this;
    }
}
