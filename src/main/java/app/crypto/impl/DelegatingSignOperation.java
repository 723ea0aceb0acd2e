/*
 * Signs through DelegatingSigner; withContext binds the Context and service and returns this
 * concrete type for chaining.
 */
package app.crypto.impl;

import android.content.Context;

import app.crypto.api.SignOperation;

public class DelegatingSignOperation extends DelegatingSigner implements SignOperation {

    public DelegatingSignOperation withContext(Context context) {
        super.init(context);

        return this;
    }

    @Override
    public void finalize(){

    }
}
