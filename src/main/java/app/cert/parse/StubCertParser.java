/*
 * Fixed-value CertParser that makes no device or ASN.1 calls. parseCert returns the same
 * certificate data on every call whatever the input, buildP10 encodes a constant string,
 * getCertExtension echoes its OID argument, and thresholdP10 gives null.
 */
package app.cert.parse;

import app.cert.CertParser;
import app.config.ApiHelper;
import app.core.ServiceLocator;
import app.db.MkeyDatabase;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

public class StubCertParser implements CertParser {

	public MkeyDatabase service;
	
	public StubCertParser(){
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		if(service == null) service = serviceLocator.getMkeyDatabase();
	}
	
	@Override
	public CertInfo parseCert(byte[] data) {
		CertDN issuerDN = new CertDN();
		issuerDN.setCN("CN");
		issuerDN.setCommonName("DEMO CA");
		issuerDN.setEmail("ca@mail.example");
		issuerDN.setL("北京");
		issuerDN.setS("北京");

		CertInfo certInfo = new CertInfo();
		certInfo.setVersion("V1.0");
		certInfo.setEndDate("2018-07-01");
		certInfo.setIssuer(issuerDN);

		// 颁发者和用户共用同一个DN对象
		CertDN ownerDN = issuerDN;
		ownerDN.setCommonName("测试用户");
		ownerDN.setEmail("user@mail.example");
		ownerDN.setOrg("示例公司");
		ownerDN.setOU("开发部");

		certInfo.setSubject(ownerDN);

		certInfo.setSerial("110245212");
		certInfo.setSignAlg("RSA");
		certInfo.setStartDate("2017-07-01");
		certInfo.setSubjectCN("commonName:测试用户");
		certInfo.setPublicKey("123");
		
		return certInfo;
	}

	@Override
	public String buildP10(Long containerHandle, String pin, int pubKeyBlobType, byte[] pubKeyBlob, Integer pubKeyBlobLen, String subjectDn,
			int algId,int t) {
		// Every argument is ignored, so every call returns the same base64 text.
		return ApiHelper.base64Encode("encap_public_key".getBytes());
	}

	@Override
	public void finalize() {
	}

	@Override
	public String getCertExtension(byte[] certInfoBase64Data, int nOIDLen, String sOIDIndex) {
		// Returns the OID index argument as given instead of any extension data.
		return sOIDIndex;
	}

	@Override
	public String thresholdP10(byte[] SplitRsaPublicKey, int SplitRsaPublicKeyLen, byte[] SplitRsaPin, int SplitRsaPinLen) {
		// Always null, the same result DefaultCertParser gives on failure.
		return null;
	}

}
