/*
 * Adds PIN-based signing to SignatureContextVerifyImpl and keeps its verify methods unchanged. The
 * sign methods pass data and PIN to backend. The String-returning variants call getSignData on the
 * result, so a null result throws NullPointerException there. setContext and the overridden init
 * both go to bindContext, which runs the parent's init and returns self.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class SignatureWithPinContextVerifyImpl  extends SignatureContextVerifyImpl   implements SignatureWithPin {

	/**
	 * Set to the new object at construction and returned by bindContext.
	 */
	public SignatureWithPinContextVerifyImpl  self = this;
	
	@Override
	public SignResultVo signData(String data, String pin) {
		
		return ((ThresholdSigner) backend).signText(data, pin) ;
	}

	@Override
	public SignDataResultVo signFile(String fileName, String pin) {
	

		return null;
	}

	@Override
	public String signDataByP7(String plain, String pin) {
		return  ((ThresholdSigner) backend).signTextMode2( plain,  pin).getSignData();
	}

	@Override
	public String signFileByP7(String fileName, String pin) {
		

		return "";
	}

	@Override
	public String signDataByP7De(String plain, String pin) {

		return  ((ThresholdSigner) backend).signTextMode3( plain,  pin).getSignData();
	}

	@Override
	public String signFileByP7De(String fileName, String pin) {
		return "";
	}

	@Override
	public SignResultVo signDataWithByte(byte[] plain, String pin) {
		
		return ((ThresholdSigner) backend).signBytes(plain, pin);
	}

	@Override
	public String signDataByP7WithByte(byte[] plain, String pin) {
		return ((SignSession) backend).signBytesMode2(plain, pin).getSignData();
	}

	@Override
	public String signDataByP7DeWithByte(byte[] plain, String pin) {
		return ((SignSession) backend).signBytesMode3(plain, pin).getSignData();
	}
	@Override
	public SignatureWithPin setContext(Context context) {
		return this.bindContext(context);
	}
	
	@Override
	public SignatureContextVerifyImpl init(Context context) {
		return this.bindContext(context);
	}

	public SignatureWithPinContextVerifyImpl bindContext(Context context)
	{
		// Calling super.init instead of init stops the override above from re-entering this method
		// without end.
		super.init(context);
		return this.self;
	}
	

	@Override
	public void finalize() {
		super.finalize();
	}
}
