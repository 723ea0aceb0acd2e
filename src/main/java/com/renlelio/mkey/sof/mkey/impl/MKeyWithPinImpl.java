package com.renlelio.mkey.sof.mkey.impl;

import app.cert.apply.MKeyClient;
import app.crypto.api.SignOperation;
import app.device.EnvBuilderSpec;
import app.keys.KeyLoaderSpec;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

/**
 * PIN variant. Every factory forwards to the shared core cast to MKeyClient, so bindContext or
 * setContext must run first.
 */
public class MKeyWithPinImpl extends MKeyBase implements
        MKeyWithPin{
    @Override
    public MKeyBase bindContext(Context context){
        // Overridden so a base-typed bind still goes through bindPinContext; setContext uses the
        // same path.
        return bindPinContext(context);
    }

    public MKeyWithPinImpl bindPinContext(Context context){
        super.bindContext(context);
        return this;
    }

    @Override
    public void finalize(){
        super.finalize();
    }

    @Override
    public SignOperation getAsymmetricInstance(String appName, String containerName, String pin) {
        return ((MKeyClient)core).createEncryptOperation(appName, containerName, pin);
    }

    @Override
    public CertOperWithPin getCertOperInstance(String initializeName, String userName,
                                               String certSN, int mode, boolean forcedUpdate) {
        // The interface's appName, containerName, pin and deleteOldCert arrive under these names
        // and are passed on in the same order.
        return ((MKeyClient)core).createCertOperWithPin(initializeName, userName, certSN, mode, forcedUpdate);
    }

    @Override
    public EnvBuilderSpec getPKCS7Instance(String initializeName, String userName,
                                           String certSN) {
        return ((MKeyClient)core).createMac(initializeName, userName, certSN);
    }

    @Override
    public SignatureWithPin getSignatureInstance(String initializeName, String userName,
                                                 String certSN, String caPem) {
        // The last argument is the interface's hashAlgId, passed on unchanged.
        return ((MKeyClient)core).createSignatureWithPin(initializeName, userName, certSN, caPem);
    }

    @Override
    public KeyLoaderSpec getSymmetricInstance(String initializeName, String userName,
                                              String certSN, String caPem) {
        // The last argument is the interface's symAlgId, passed on unchanged.
        return ((MKeyClient)core).createStreamCipher(initializeName, userName, certSN, caPem);
    }

    @Override
    public MKeyWithPin setContext(Context context){
        return bindPinContext(context);
    }
}
