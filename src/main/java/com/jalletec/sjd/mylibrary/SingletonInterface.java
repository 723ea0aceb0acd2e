/*
 * Static holders for the key-device objects that CertMethod works with, all obtained from
 * ImplementationMethod's factory methods. The no-PIN key object is created once on demand and then
 * reused. The signature and certificate-operation getters build a new instance on every call. All
 * fields are public and writable, so code outside this class can replace them.
 */
package com.jalletec.sjd.mylibrary;

import app.crypto.api.DecryptOperation;
import app.crypto.api.SignOperation;
import app.device.EnvBuilder;
import app.device.EnvBuilderSpec;
import app.keys.KeyLoaderFactory;
import app.keys.KeyLoaderSpec;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

public class SingletonInterface {

    public static MKeyWithPin mKeyWithPinNoCache;
    public static MKeyWithoutPin mKeyWithoutPinNoCache;
    public static CertOperWithPin certOperWithPin;
    public static CertOperWithoutPin certOperWithoutPin;
    public static SignatureWithoutPin signatureWithoutPin;
    public static SignatureWithPin signatureWithPin;
    public static MKeyWithoutPin mKeyWithoutPin;
    public static DecryptOperation asymmetricWithoutPin;
    public static SignOperation asymmetricWithPin;
    public static EnvBuilder pkcs7WithoutPin;
    public static EnvBuilderSpec pkcs7WithPin;
    public static KeyLoaderFactory symmetricWithoutPin;
    public static KeyLoaderSpec symmetricWithPin;

    /**
     * The first call creates the object and later calls return the same one. CertMethod depends on
     * this reuse, because getLastError must be read from the object that did the work.
     */
    public static MKeyWithoutPin getMKeyWithoutPinNoCache() {
        if (mKeyWithoutPinNoCache == null) {
            mKeyWithoutPinNoCache = ImplementationMethod.getMKeyWithoutPinNoCacheImplement();
        }
        return mKeyWithoutPinNoCache;
    }


    /**
     * Nothing is cached: each call replaces the stored field with a new instance for this cn, so
     * the field holds the one for the latest cn requested.
     */
    public static SignatureWithoutPin getSignatureWithoutPin(String cn) {
        signatureWithoutPin = ImplementationMethod.getSignatureWithoutPinImplement(cn);
        return signatureWithoutPin;
    }

    /**
     * Like getSignatureWithoutPin, each call overwrites the field with a new instance for the
     * given cn.
     */
    public static CertOperWithoutPin getCertOperWithoutPin(String cn) {
        certOperWithoutPin = ImplementationMethod.getCertOperWithoutPinImplement(cn);
        return certOperWithoutPin;
    }
}
