/*
 * Signs without a PIN by passing the input, together with the bound Context cast to
 * SignDataCallBack, to a backend method. Each sign method returns nothing. Text goes through
 * ThresholdSigner and byte arrays through SignSession. Binding runs SignatureBase.bindContext
 * through bindContext4, which both setContext and the overridden bindContext call.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// The bound context is expected to implement SignDataCallBack and receives the results.
public class SignatureWithoutPinCallbackImpl  extends SignatureBase implements SignatureWithoutPin {

	/**
	 * The cast to SignDataCallBack happens on each call rather than at binding, so a non-null
	 * Context that lacks that interface is only rejected here, with ClassCastException.
	 */
	@Override
	public void signData(String plain) {
		((ThresholdSigner) this.backend).signTextCached(plain, (SignDataCallBack)context);
	}

	@Override
	public void signFile(String fileName) {

	}

	@Override
	public void signDataByP7(String plain) {
		((ThresholdSigner) this.backend).signTextAsyncCached(plain, (SignDataCallBack)context);
	}

	@Override
	public void signFileByP7(String fileName) {

	}

	@Override
	public void signDataByP7De(String plain) {
		((ThresholdSigner) this.backend).signAndNotify(plain, (SignDataCallBack)this.context);
	}

	@Override
	public void signFileByP7De(String fileName) {

	}

	@Override
	public void signDataWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesCached(plain, (SignDataCallBack)context);
	}

	@Override
	public void signDataByP7WithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncCached(plain, (SignDataCallBack)context);
	}

	@Override
	public void signDataByP7DeWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode3b(plain, (SignDataCallBack)context);
	}


	
	@Override
	public SignatureBase bindContext(Context context) {
	
		return this.bindContext4(context);
	}
	
	public SignatureWithoutPinCallbackImpl bindContext4(Context context)
	{
	// The call must use super, because the override above calls this method and an unqualified
	// bindContext would recurse.
	super.bindContext(context);
	return this;
	}

	/**
	 * Only passes the call on to SignatureBase, so it behaves the same as the inherited method.
	 */
	@Override
	public boolean verifySignedDataWithByte(String data, byte[] plain,
			String signedCert) {
		return super.verifySignedDataWithByte(data, plain, signedCert);
	}

	@Override
	public SignatureWithoutPin setContext(Context context) {
	
		return this.bindContext4(context);
	}

	@Override
	public void finalize() {
		super.finalize();
	}
}
