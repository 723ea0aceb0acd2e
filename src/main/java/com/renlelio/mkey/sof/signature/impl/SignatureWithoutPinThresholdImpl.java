package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

// 门限算法，缓存PIN码的签名；结果经绑定的context（SignDataCallBack）返回
public class SignatureWithoutPinThresholdImpl extends SignatureContextVerifyImpl implements SignatureWithoutPin {

	@Override
	public void signData(String plain) {
		((ThresholdSigner) this.backend).signTextCached(plain, (SignDataCallBack) context);
	}

	@Override
	public void signFile(String fileName) {

	}

	@Override
	public void signDataByP7(String plain) {
		((ThresholdSigner) this.backend).signTextAsyncCached(plain, (SignDataCallBack) context);
	}

	@Override
	public void signFileByP7(String fileName) {

	}

	@Override
	public void signDataByP7De(String plain) {
		((ThresholdSigner) this.backend).signAndNotify(plain, (SignDataCallBack) this.context);
	}

	@Override
	public void signFileByP7De(String fileName) {

	}

	@Override
	public void signDataWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesCached(plain, (SignDataCallBack) context);
	}

	@Override
	public void signDataByP7WithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncCached(plain, (SignDataCallBack) context);
	}

	@Override
	public void signDataByP7DeWithByte(byte[] plain) {
		((SignSession) this.backend).signBytesAsyncMode3b(plain, (SignDataCallBack) context);
	}

	@Override
	public SignatureWithoutPin setContext(Context context) {
		return this.bindContext(context);
	}

	@Override
	public SignatureContextVerifyImpl init(Context context) {
		return this.bindContext(context);
	}

	public SignatureWithoutPinThresholdImpl bindContext(Context context) {
		super.init(context);
		return this;
	}

	@Override
	public void finalize() {
		super.finalize();
	}
}
