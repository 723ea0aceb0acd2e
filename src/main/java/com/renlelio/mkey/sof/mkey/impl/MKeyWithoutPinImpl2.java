/*
 * Binds an Android Context through MKeyBase and then acts as a factory: each getter passes its
 * arguments unchanged to one create method on core and returns that object. Both bindContext and
 * setContext run through bindContext2, so binding takes one path whichever interface type the
 * caller holds. Follow the core method when tracing a getter, because the pairs differ in name:
 * getAsymmetricInstance calls createCert, getPKCS7Instance calls createDigest and
 * getSymmetricInstance calls createSymmetricCipher.
 */
package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;
import app.crypto.api.DecryptOperation;
import app.device.EnvBuilder;
import app.cert.apply.MKeyClient;
import app.keys.KeyLoaderFactory;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * Every factory method casts core to MKeyClient, so this object must sit on an MKeyClient
 * core. Any other core makes each call throw ClassCastException.
 */
public class MKeyWithoutPinImpl2 extends MKeyBase implements MKeyWithoutPin  {

	@Override
	public MKeyBase bindContext(Context context) {
		return this.bindContext2(context);
	}

	@Override
	public MKeyWithoutPin setContext(Context context) {
		return this.bindContext2(context);
	}

	/**
	 * The call must go through super to reach MKeyBase's version, because the overridden
	 * bindContext above calls this method and an unqualified call would recurse. The method
	 * returns this with its concrete type so the caller can chain calls.
	 */
	public MKeyWithoutPinImpl2 bindContext2(Context context) {
       super.bindContext(context);
		return this;
	}

	@Override
	public void finalize() {
		super.finalize();
	}
	
	@Override
	public CertOperWithoutPin getCertOperInstance(String name,String type,String subType,int usage,boolean isInstance)
	{
		return ((MKeyClient)core).createCertOperNoPin(name,type,subType,usage, isInstance);
	}

	@Override
	public DecryptOperation getAsymmetricInstance(String name, String type, String subType) {
		return ((MKeyClient)core).createCert(name,type,subType);
	}

	@Override
	public SignatureWithoutPin getSignatureInstance(String name, String type,String kmcName, String subType) {
		return ((MKeyClient)core).createSignatureNoPin(name,type,kmcName,subType);
	}

	@Override
	public EnvBuilder getPKCS7Instance(String name, String type, String subType) {
		return ((MKeyClient)core).createDigest(name,type,subType);
	}

	@Override
	public KeyLoaderFactory getSymmetricInstance(String name, String type, String kmcName, String subType) {
		
		return ((MKeyClient)core).createSymmetricCipher(name,type,kmcName,subType);
	}

}
