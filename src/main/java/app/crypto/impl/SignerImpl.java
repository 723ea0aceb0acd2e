/*
 * Base of the Impl operations: init stores the Context and fetches the SecureDataService from
 * ServiceLocator, and sign forwards both strings to its encryptData.
 */
package app.crypto.impl;

import android.content.Context;

import app.crypto.api.CryptoOperation;
import app.crypto.sof.api.SecureDataService;
import app.core.ServiceLocator;

/**
 * CryptoOperation 基础实现
 */
public class SignerImpl implements CryptoOperation {

    public SecureDataService delegate;

    public Context context;

    @Override
    public String sign(String noSignString, String resultCode) {
        // delegate is null until init runs, so sign before init throws NullPointerException.
        return delegate.encryptData(noSignString,resultCode);
    }

    public SignerImpl init(Context context) {
        // Each init fetches the service again and replaces both fields.
        this.delegate = ServiceLocator.getInstance().getSecureDataService();
        this.context = context;
        return this;
    }
}
