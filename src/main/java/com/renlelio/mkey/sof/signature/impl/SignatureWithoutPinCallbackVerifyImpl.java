/*
 * Signs without a PIN on top of SignatureBase: it passes each input and the bound Context, cast to
 * SignDataCallBack, to a backend method, and the methods return nothing. It calls a different set
 * of backend methods from SignatureWithoutPinCallbackImpl, for example signTextAsync instead of
 * signTextCached for signData, so choose between the two by the backend call needed. setContext
 * and bindContext both go through bindContext5.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// The bound context is expected to implement SignDataCallBack and receives the results.
public class SignatureWithoutPinCallbackVerifyImpl extends SignatureBase implements
		SignatureWithoutPin {

	/**
	 * The Context is cast on every call; a non-null Context that does not implement
	 * SignDataCallBack throws ClassCastException before the backend is reached.
	 */
	@Override
	public void signData(String plain) {
		((ThresholdSigner) this.backend).signTextAsync(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signFile(String fileName) {

	}

	@Override
	public void signDataByP7(String plain) {

		((ThresholdSigner) this.backend).signTextAsyncMode2(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signFileByP7(String fileName) {

	}

	@Override
	public void signDataByP7De(String plain) {
		((ThresholdSigner) this.backend).signTextAsyncMode3(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signFileByP7De(String fileName) {

	}

	@Override
	public void signDataWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsync(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signDataByP7WithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode2(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signDataByP7DeWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode3(plain, (SignDataCallBack) this.context);
	}

	/**
	 * Makes the same call as SignatureBase: signature first, then data, then certificate.
	 */
	@Override
	public boolean verifySignedData(String data, String signedData,
			String signedCert) {
		return ((ThresholdSigner) this.backend).verifyRawSignature(signedData, data, signedCert);
	}

	@Override
	public boolean verifySignedDataByP7(String p7Data) {
		return ((ThresholdSigner) this.backend).verifyP7Base64(p7Data);
	}

	@Override
	public boolean verifySignedDataByP7De(String data, String p7SignedData) {

		return ((ThresholdSigner) this.backend).verifyP7Text(p7SignedData, data);
	}



	@Override
	public SignatureBase bindContext(Context context) {

		return this.bindContext5(context);
	}

	
	public SignatureWithoutPinCallbackVerifyImpl bindContext5(Context context)
	{
		// Using super avoids looping back into the overridden bindContext, which calls this
		// method.
		super.bindContext(context);
		return this;
		
	}

	@Override
	public void finalize() {
		super.finalize();
	}
	@Override
	public SignatureWithoutPin setContext(Context context) {
		return this.bindContext5(context);
	}
}
