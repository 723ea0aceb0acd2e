/*
 * Counterpart of the PIN variant: each factory forwards its arguments unchanged to the shared core
 * cast to MKeyClient and returns the without-PIN operation type, so a context must be bound first.
 * bindContext and setContext both run bindNoPinContext, which sets up the base state and returns
 * this for chaining.
 */
package com.renlelio.mkey.sof.mkey.impl;

import app.cert.apply.MKeyClient;
import app.crypto.api.DecryptOperation;
import app.device.EnvBuilder;
import app.keys.KeyLoaderFactory;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

public class MKeyWithoutPinImpl extends MKeyBase implements MKeyWithoutPin {
    /**
     * Routes callers typed as MKeyBase to the same binder; the super call inside bindNoPinContext
     * reaches MKeyBase directly, so there is no loop back here.
     */
    @Override
    public MKeyBase bindContext(Context context){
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


    /**
     * Returns a DecryptOperation built by createCertKey, where the PIN variant returns a
     * SignOperation from createEncryptOperation.
     */
    @Override
    public DecryptOperation getAsymmetricInstance(String certApplyNo,
                                                  String userCN, String algorithm) {
        return ((MKeyClient)this.core).createCertKey(certApplyNo, userCN, algorithm);
    }

    @Override
    public CertOperWithoutPin getCertOperInstance(String certApplyNo,
                                                  String userCN, String algorithm, int keyLen, boolean doubleCert) {
        // The arguments are passed on in the same order.
        return ((MKeyClient)this.core).createCertOperWithoutPin(certApplyNo, userCN, algorithm, keyLen, doubleCert);
    }

    @Override
    public EnvBuilder getPKCS7Instance(String certApplyNo, String userCN,
                                       String algorithm) {
        return ((MKeyClient)this.core).createHash(certApplyNo, userCN, algorithm);
    }

    /**
     * signAlg fills the interface's hashAlgId slot.
     */
    @Override
    public SignatureWithoutPin getSignatureInstance(String certApplyNo,
                                                    String userCN, String algorithm, String signAlg) {
        return ((MKeyClient)this.core).createSignerNoPin(certApplyNo, userCN, algorithm, signAlg);
    }

    /**
     * symAlg corresponds to the interface's symAlgId.
     */
    @Override
    public KeyLoaderFactory getSymmetricInstance(String certApplyNo,
                                                 String userCN, String algorithm, String symAlg) {
        return ((MKeyClient)this.core).createBlockCipher(certApplyNo, userCN, algorithm, symAlg);
    }

    @Override
    public MKeyWithoutPin setContext(Context context){
        return bindNoPinContext(context);
    }
}
