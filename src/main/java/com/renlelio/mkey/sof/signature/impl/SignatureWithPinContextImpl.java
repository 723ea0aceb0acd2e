/*
 * Adds PIN-based signing to SignatureContextBase: each sign method passes the data and PIN to
 * backend. The variants that return a String take getSignData from the backend's result.
 * setContext and the overridden init both go to bindContext, which runs SignatureContextBase.init
 * and returns self, so binding has one route whichever entry point is used. The verify overrides
 * make the same backend calls, in the same argument order, as the inherited ones.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

public class SignatureWithPinContextImpl   extends SignatureContextBase  implements SignatureWithPin {

	/**
	 * The field initializer runs at construction, so this holds the new object. bindContext
	 * returns it, so reassigning the field changes what binding hands back.
	 */
	public SignatureWithPinContextImpl self = this;
	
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
		// getSignData is called directly on the backend's result, so if signTextMode2 returns null
		// this line throws NullPointerException.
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
		// Byte-array signing casts to SignSession while text signing casts to ThresholdSigner, so
		// the holder must implement both.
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
	public SignatureContextBase init(Context context) {
		
		return this.bindContext(context);
	}

	public SignatureWithPinContextImpl bindContext(Context context)
	{
		// The call must use super, because a plain init call would dispatch back to the override
		// above and loop until the stack overflows.
		super.init(context);
		return this.self;
	}

	@Override
	public void finalize() {
		super.finalize();
	}

	@Override
	public boolean verifySignedData(String data, String signedData,
			String signedCert) {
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
