/*
 * Adds PIN-based signing to SignatureBase: sign methods pass the data and PIN to backend, with
 * text input through ThresholdSigner and byte arrays through SignSession. The String-returning
 * variants take getSignData from the result. Binding goes through bindContext3 whether the caller
 * uses setContext or the overridden bindContext, and it returns self. backend is null until one of
 * those binding calls runs, so signing or verifying before that throws NullPointerException.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class SignatureWithPinImpl   extends SignatureBase  implements SignatureWithPin {

		/**
		 * Holds this object from construction. bindContext3 returns it, so code that reassigns the
		 * field changes what every binding call returns.
		 */
		public SignatureWithPinImpl  self = this;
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
		return  this.bindContext3(context);
	}
	
	@Override
	public SignatureBase bindContext(Context context) {
		
	return this.bindContext3(context);
	}

	public SignatureWithPinImpl bindContext3(Context context)
	{
		// super.bindContext reaches SignatureBase's version; calling bindContext here would hit
		// the override above and recurse without end.
		super.bindContext(context);
		return this.self;
	}
	

	@Override
	public void finalize() {
		super.finalize();
	}

	@Override
	public boolean verifySignedData(String data, String signedData,
			String signedCert) {
		// The argument order is signature, data, certificate, unlike this method's order of data,
		// signature, certificate.
		return ((ThresholdSigner) backend).verifyRawSignature(signedData, data, signedCert);
	}

	@Override
	public boolean verifySignedDataByP7(String p7Data) {
		return ((ThresholdSigner) backend).verifyP7Base64(p7Data);
	}

	@Override
	public boolean verifySignedDataByP7De(String data, String p7SignedData) {
		return ((ThresholdSigner) backend).verifyP7Text(p7SignedData, data);
	}

	@Override
	public boolean verifySignedDataByP7DeWithByte(String data,
			byte[] plain) {
		return ((SignSession) backend).verifyP7Bytes(data, plain);
	}

	@Override
	public boolean verifySignedDataWithByte(String data, byte[] plain,
			String signedCert) {
		return ((SignSession) backend).verifyBytesSignature(data, plain, signedCert);
	}
}
