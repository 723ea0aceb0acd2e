package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// 门限算法，每次输入PIN码的异步签名；结果经绑定的context（SignDataCallBack）返回
public class SignatureWithoutPinThresholdCallbackImpl extends SignatureContextVerifyImpl implements SignatureWithoutPin {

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

	@Override
	public SignatureWithoutPin setContext(Context context) {
		return this.bindContext(context);
	}

	@Override
	public SignatureContextVerifyImpl init(Context context) {
		return this.bindContext(context);
	}

	public SignatureWithoutPinThresholdCallbackImpl bindContext(Context context) {
		super.init(context);
		return this;
	}

	@Override
	public void finalize() {
		super.finalize();
	}
}
