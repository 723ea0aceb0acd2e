/*
 * Decrypts through the SecureDataService that SignerImpl.init fetches, calling decryptOnStart
 * rather than decryptWithPin, with the bound Context as result callback. Bind a Context first; a
 * non-null Context not implementing PriKeyDecryptCallBack makes the cast throw ClassCastException.
 */
package app.crypto.impl;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

import app.crypto.api.DecryptOperation;

public class DecryptRetryOperationImpl extends SignerImpl implements DecryptOperation{
    @Override
    public DecryptOperation withContext(Context context) {
        super.init(context);

        return this;
    }

    @Override
    public void decrypt(String encryptDataStr) {
        this.delegate.decryptOnStart(encryptDataStr,(PriKeyDecryptCallBack)context);
    }

    public DecryptRetryOperationImpl withCallbackContext(Context context) {
        super.init(context);

        return this;
    }

    @Override
    public void finalize(){

    }
}
