/*
 * Signs without a PIN on top of SignatureContextBase: it passes each input and the bound Context,
 * cast to SignDataCallBack, to a backend method, and the methods return void. Its backend calls
 * match those of SignatureWithoutPinCallbackVerifyImpl. Binding follows the init route: setContext
 * and the overridden init both call bindContext, which runs SignatureContextBase.init and returns
 * self.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// The bound context is expected to implement SignDataCallBack and receives the results.
public class SignatureWithoutPinContextCallbackImpl extends
		SignatureContextBase implements SignatureWithoutPin {

	/**
	 * Points at the new object from construction; bindContext returns it.
	 */
	public SignatureWithoutPinContextCallbackImpl self = this;

	@Override
	public void signData(String plain) {

		((ThresholdSigner) this.backend).signTextAsync(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public void signFile(String fileName) {

	}

	@Override
	public void signDataByP7(String plain) {
		((ThresholdSigner) this.backend).signTextAsyncMode2(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public void signFileByP7(String fileName) {

	}

	@Override
	public void signDataByP7De(String plain) {
		((ThresholdSigner) this.backend).signTextAsyncMode3(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public void signFileByP7De(String fileName) {

	}

	@Override
	public void signDataWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsync(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public void signDataByP7WithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode2(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public void signDataByP7DeWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode3(plain,
				(SignDataCallBack) this.context);
	}

	@Override
	public SignatureWithoutPin setContext(Context context) {
		return this.bindContext(context);
	}

	@Override
	public SignatureContextBase init(Context context) {
		return this.bindContext(context);
	}

	public SignatureWithoutPinContextCallbackImpl bindContext(Context context) {
		// super.init is needed because this class's own init calls bindContext, so an unqualified
		// init would cycle.
		super.init(context);
		return this.self;
	}

	@Override
	public void finalize() {
		super.finalize();
	}

}
