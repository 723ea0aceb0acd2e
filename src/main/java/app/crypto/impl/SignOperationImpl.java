/*
 * Signs through SignerImpl; withContext binds the Context and secure data service and returns this
 * concrete type for chaining.
 */
package app.crypto.impl;

import android.content.Context;

import app.crypto.api.SignOperation;

public class SignOperationImpl extends SignerImpl implements SignOperation {

    public SignOperationImpl withContext(Context context) {
        super.init(context);

        return this;
    }

    @Override
    public void finalize(){

    }
}
