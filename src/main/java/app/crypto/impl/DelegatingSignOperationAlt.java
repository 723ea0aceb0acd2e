/*
 * Signs through DelegatingSigner; withContext binds the Context and secure data service, returning
 * this concrete type for chaining.
 */
package app.crypto.impl;

import android.content.Context;

import app.crypto.api.SignOperation;

public class DelegatingSignOperationAlt extends DelegatingSigner implements SignOperation {

    public DelegatingSignOperationAlt withContext(Context context) {
        super.init(context);

        return this;
    }

    @Override
    public void finalize(){

    }
}
