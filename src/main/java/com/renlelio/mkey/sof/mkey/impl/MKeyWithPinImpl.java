/*
 * Supplies the PIN-requiring operation objects for the key, each obtained by passing the caller's
 * arguments straight to the shared core cast to MKeyClient, so bindContext or setContext must run
 * first. Both binding entry points go through bindPinContext, which returns this typed as
 * MKeyWithPinImpl for chaining.
 */
package com.renlelio.mkey.sof.mkey.impl;

import app.cert.apply.MKeyClient;
import app.crypto.api.SignOperation;
import app.device.EnvBuilderSpec;
import app.keys.KeyLoaderSpec;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class MKeyWithPinImpl extends MKeyBase implements
        MKeyWithPin{
    /**
     * Overriding the base binder keeps callers typed as MKeyBase on the same path. bindPinContext
     * calls super.bindContext, so there is no recursion through this override.
     */
    @Override
    public MKeyBase bindContext(Context context){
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
    public SignOperation getAsymmetricInstance(String certApplyNo, String userCN, String algorithm) {
        return ((MKeyClient)core).createEncryptOperation(certApplyNo, userCN, algorithm);
    }

    @Override
    public CertOperWithPin getCertOperInstance(String certApplyNo, String userCN,
                                               String algorithm, int keyLen, boolean doubleCert) {
        // The arguments are passed on in the same order.
        return ((MKeyClient)core).createCertOperWithPin(certApplyNo, userCN, algorithm, keyLen, doubleCert);
    }

    @Override
    public EnvBuilderSpec getPKCS7Instance(String certApplyNo, String userCN,
                                           String algorithm) {
        return ((MKeyClient)core).createMac(certApplyNo, userCN, algorithm);
    }

    /**
     * signAlg takes the interface's hashAlgId argument and is forwarded unchanged.
     */
    @Override
    public SignatureWithPin getSignatureInstance(String certApplyNo, String userCN,
                                                 String algorithm, String signAlg) {
        return ((MKeyClient)core).createSignatureWithPin(certApplyNo, userCN, algorithm, signAlg);
    }

    /**
     * symAlg carries the interface's symAlgId argument.
     */
    @Override
    public KeyLoaderSpec getSymmetricInstance(String certApplyNo, String userCN,
                                              String algorithm, String symAlg) {
        return ((MKeyClient)core).createStreamCipher(certApplyNo, userCN, algorithm, symAlg);
    }

    @Override
    public MKeyWithPin setContext(Context context){
        return bindPinContext(context);
    }
}
