package com.renlelio.mkey.sof.mkey.impl;

import app.cert.apply.MKeyClient;
import app.crypto.api.DecryptOperation;
import app.device.EnvBuilder;
import app.keys.KeyLoaderFactory;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * Without-PIN variant. Every factory forwards to the shared core cast to MKeyClient, so
 * bindContext or setContext must run first.
 */
public class MKeyWithoutPinImpl extends MKeyBase implements MKeyWithoutPin {
    @Override
    public MKeyBase bindContext(Context context){
        // Overridden so a base-typed bind still goes through bindNoPinContext; setContext uses the
        // same path.
        return bindNoPinContext(context);
    }

    public MKeyWithoutPinImpl bindNoPinContext(Context context){
        super.bindContext(context);
        return this;
    }

    @Override
    public void finalize(){
        super.finalize();
    }


    @Override
    public DecryptOperation getAsymmetricInstance(String initializeName,
                                                  String userName, String certSN) {
        return ((MKeyClient)this.core).createCertKey(initializeName, userName, certSN);
    }

    @Override
    public CertOperWithoutPin getCertOperInstance(String initializeName,
                                                  String userName, String certSN, int mode, boolean forcedUpdate) {
        // The interface's appName, conName, pin and deleteOldCert arrive under these names and are
        // passed on in the same order.
        return ((MKeyClient)this.core).createCertOperWithoutPin(initializeName, userName, certSN, mode, forcedUpdate);
    }

    @Override
    public EnvBuilder getPKCS7Instance(String initializeName, String userName,
                                       String certSN) {
        return ((MKeyClient)this.core).createHash(initializeName, userName, certSN);
    }

    @Override
    public SignatureWithoutPin getSignatureInstance(String initializeName,
                                                    String userName, String certSN, String caPem) {
        // The last argument is the interface's hashAlgId, passed on unchanged.
        return ((MKeyClient)this.core).createSignerNoPin(initializeName, userName, certSN, caPem);
    }

    @Override
    public KeyLoaderFactory getSymmetricInstance(String initializeName,
                                                 String userName, String certSN, String caPem) {
        // The last argument is the interface's symAlgId, passed on unchanged.
        return ((MKeyClient)this.core).createBlockCipher(initializeName, userName, certSN, caPem);
    }

    @Override
    public MKeyWithoutPin setContext(Context context){
        return bindNoPinContext(context);
    }
}
