/*
 * Verifies signatures through a CipherHolder that bindContext looks up from ServiceLocator for an
 * Android Context. bindContext must run first, because each delegating verify method dereferences
 * backend and would throw NullPointerException while it is null. Text checks cast backend to
 * ThresholdSigner and byte-array checks cast it to SignSession, so the holder needs both types for
 * every one of them to work.
 */
package com.renlelio.mkey.sof.signature.impl;

import app.core.ServiceLocator;
import android.content.Context;
import app.cert.apply.SignSession;
import app.cert.apply.ThresholdSigner;
import app.crypto.sof.api.CipherHolder;
import com.renlelio.mkey.sof.signature.Signature;

public class SignatureBase   implements Signature {

	/**
	 * Stays null until bindContext runs; it is public, so subclasses and outside code can read or
	 * replace it.
	 */
	public CipherHolder backend;
	public Context context;


	@Override
	public boolean verifySignedData(String data, String signedData,String signedCert) {
		// The signature value goes first and the plain data second, the reverse of this method's
		// parameter order.
		return ((ThresholdSigner) backend).verifyRawSignature(signedData, data, signedCert) ;
	}

	@Override
	public boolean verifySignedFile(String fileName, String signedFileName,String signedCert) {
return false;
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
	public boolean verifySignedFileByP7(String p7SignedFileName) {
		return false;
	}

	@Override
	public boolean verifySignedFileByP7De(String fileName, String p7SignedFileName) {
		return false;
	}

	@Override
	public boolean verifySignedDataWithByte(String data, byte[] plain,
			String signedCert) {
		return ((SignSession) backend).verifyBytesSignature(data, plain, signedCert);
	}

	@Override
	public boolean verifySignedDataByP7DeWithByte(String data,
			byte[] plain) {
		return ((SignSession) backend).verifyP7Bytes(data, plain);
	}
	
	
	public SignatureBase bindContext(Context context)
	{
		this.backend = ServiceLocator.from(context).cipherHolder();
		this.context = context;
		return this;
	}
	

	@Override
	public void finalize() {
	}


}
