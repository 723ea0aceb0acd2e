/*
 * Signs without a PIN on top of SignatureContextBase: it gives each input and the bound Context,
 * cast to SignDataCallBack, to a backend method and returns nothing. Its backend calls are the
 * same as those of SignatureWithoutPinCallbackImpl, for example signTextCached for signData and
 * signBytesAsyncMode3b for signDataByP7DeWithByte; only the base class and binding path differ.
 * setContext and init both end in bindContext.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// The bound context is expected to implement SignDataCallBack and receives the results.
public class SignatureWithoutPinContextImpl  extends SignatureContextBase implements SignatureWithoutPin {

	public SignatureWithoutPinContextImpl self = this;
	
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
	public SignatureWithoutPin setContext(Context context) {
	
		return this.bindContext(context);
	}

	@Override
	public SignatureContextBase init(Context context) {
		return this.bindContext(context);
	}

	public SignatureWithoutPinContextImpl bindContext(Context context)
	{
	// Goes to SignatureContextBase.init; a plain init call would reach the override, which calls
	// back into this method.
	super.init(context);
	return this.self;
	}

	@Override
	public void finalize() {
		super.finalize();
	}

	

}
