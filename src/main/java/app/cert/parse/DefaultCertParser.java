/*
 * Reads certificate fields and builds base64 P10 requests by passing raw bytes and fixed-size
 * output buffers to the asn1 helper and encoding whatever it writes back. parseCert asks for
 * nineteen certificate items one at a time and copies each successful one into a CertInfo and its
 * issuer or subject DN. buildP10 either wraps, builds from, or passes through a public key
 * depending on pubKeyBlobType, algId and t. getCertExtension and thresholdP10 make a single helper
 * call each and return base64 output only when that call reports success. A failed step gives null
 * or an unset field rather than an exception.
 */
package app.cert.parse;

import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.config.ApiHelper;
import app.config.PinResultCode;
import app.core.ServiceLocator;
import app.db.MkeyDatabase;
import app.db.TimeUtils;
import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

import java.util.Arrays;

public class DefaultCertParser implements CertParser {

	public CryptoDevice device;

	public ApplicationDao cache;

	public MkeyDatabase service;
	
	public ASN1Methods asn1;

	public DefaultCertParser(){
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		this.device = serviceLocator.getCryptoDevice();
		this.cache = serviceLocator.getApplicationDao();
		if(service == null) service = serviceLocator.getMkeyDatabase();
		asn1 = ASN1Methods.getInstance();
	}
	
	@Override
	public CertInfo parseCert(byte[] certInfoData) {
		CertInfo certInfo = new CertInfo();
		// Each DN is one object that every matching case fills and reattaches, so the result holds
		// all issuer or subject parts found; if no issuer item succeeds, setIssuer is never called
		// and the issuer stays unset.
		CertDN issuerDN = new CertDN();
		CertDN subjectDN = new CertDN();
		Integer leng = 300;
		byte[] certData = null;
		// 证书信息项标识,顺序与下面switch的分支对应
		int[] certLabs = { 501, // 0.版本号
				502, // 1.序列号
				505, // 2.起始日期
				506, // 3.结束日期
				508, // 4.公钥
				507, // 5.commonName
				503, // 6.证书颁发者通用名
				509, // 7.证书颁发者国家名
				512, // 8.用户国家名
				510, // 9.证书发放者组织名
				513, // 10.用户组织名
				511, // 11.证书发放者部门名
				514, // 12.用户部门名
				517, // 13.证书发放者城市名
				520, // 14.用户城市名
				518, // 15.证书发放者省州名
				521, // 16.用户省州名
				519, // 17.证书发放者EMAIL
				515 // 18.用户EMAIL
		};

		// Index i picks both the item identifier and the switch branch, so reordering certLabs
		// needs the same reordering of the cases; a failed or empty item only leaves its field
		// unset and the loop moves on.
		for (int i = 0; i < certLabs.length; i++) {
			// A fresh 300-byte buffer per item keeps bytes from the previous item out of this one.
			certData = new byte[300];
			int nResult = asn1.SKFGetCertItem(certInfoData, certInfoData.length, certLabs[i], certData, leng);
			if (nResult == PinResultCode.SAR_OK.code) {
				int iLen = leng;
				byte[] cItem = new byte[iLen];
				System.arraycopy(certData, 0, cItem, 0, iLen);
				if (iLen > 0) {
					switch (i) {
					case 0:
						certInfo.setVersion(new StringBuilder(ApiHelper.bytesToHex(cItem)).toString());
						ApiHelper.logInfo("---解析证书信息项----->>", "---版本号--->>>" + ApiHelper.bytesToHex(cItem));
						break;
					case 1:
						certInfo.setSerial(ApiHelper.bytesToHex(cItem));
						ApiHelper.logInfo("---解析证书信息项----->>", "---序列号--->>>" + ApiHelper.bytesToHex(cItem));
						break;
					case 2:
						String starttime = TimeUtils.formatTime(new String(cItem), null);
						certInfo.setStartDate(starttime);
						ApiHelper.logInfo("---解析证书信息项----->>", "---起始日期--->>>" + starttime);
						break;
					case 3:
						String endtime = TimeUtils.formatTime(new String(cItem), null);
						certInfo.setEndDate(endtime);
						ApiHelper.logInfo("---解析证书信息项----->>", "---结束日期--->>>" + endtime);
						break;
					case 4:// 公钥
						String base64 = null;
						try {
							// The public key is encoded from certData with leng, not from cItem;
							// if encoding throws, the break leaves publicKey unset and parsing
							// continues with the next item.
							base64 = ApiHelper.base64EncodePrefix(certData, leng);
						} catch (Exception e) {
							break;
						}
						ApiHelper.logInfo("---解析证书信息项----->>", "---公钥--->>>" + base64);
						
						certInfo.setPublicKey(base64);
						break;

					case 5:
						String commonName = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---commonname--->>>" + commonName);
						certInfo.setSubjectCN(commonName);
						break;
					case 6:
						String issuerCommName = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书颁发者通用名--->>>" + issuerCommName);
						issuerDN.setCommonName(issuerCommName);
						certInfo.setIssuer(issuerDN);
						break;
					case 7:
						String issuerCN = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书颁发者国家名--->>>" + issuerCN);
						issuerDN.setCN(issuerCN);
						certInfo.setIssuer(issuerDN);
						break;
					case 8:
						String subjectCN = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户国家名--->>>" + subjectCN);
						subjectDN.setCN(subjectCN);
						certInfo.setSubject(subjectDN);
						break;
					case 9:
						String issuerOrg = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书发放者组织名--->>>" + issuerOrg);
						issuerDN.setOrg(issuerOrg);
						certInfo.setIssuer(issuerDN);
						break;
					case 10:
						String subjectOrg = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户组织名--->>>" + subjectOrg);
						subjectDN.setOrg(subjectOrg);
						certInfo.setSubject(subjectDN);
						break;
					case 11:
						String issuerOU = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书发放者部门名--->>>" + issuerOU);
						issuerDN.setOU(issuerOU);
						certInfo.setIssuer(issuerDN);
						break;
					case 12:
						String subjectOU = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户部门名--->>>" + subjectOU);
						subjectDN.setOU(subjectOU);
						certInfo.setSubject(subjectDN);
						break;
					case 13:
						String issuerL = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书发放者城市名--->>>" + issuerL);
						issuerDN.setL(issuerL);
						certInfo.setIssuer(issuerDN);
						break;
					case 14:
						String subjectL = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户城市名--->>>" + subjectL);
						subjectDN.setL(subjectL);
						certInfo.setSubject(subjectDN);
						break;
					case 15:
						String issuerS = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书发放者省州名--->>>" + issuerS);
						issuerDN.setS(issuerS);
						certInfo.setIssuer(issuerDN);
						break;
					case 16:
						String subjectS = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户省州名--->>>" + subjectS);
						subjectDN.setS(subjectS);
						certInfo.setSubject(subjectDN);
						break;
					case 17:
						String issuerEmail = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---证书发放者EMAIL--->>>" + issuerEmail);
						issuerDN.setEmail(issuerEmail);
						certInfo.setIssuer(issuerDN);
						break;
					case 18:
						String subjectEmail = new String(cItem);
						ApiHelper.logInfo("---解析证书信息项----->>", "---用户EMAIL--->>>" + subjectEmail);
						subjectDN.setEmail(subjectEmail);
						certInfo.setSubject(subjectDN);
						break;
					}
				}
			}
		}
		// The result may be only partly filled, because every item is optional.
		return certInfo;
	}

	/**
	 * pubKeyBlobType 1 and 3 can pass pubKeyBlob through unchanged, and 2 builds a P10 from the
	 * public key. Any other type ends with ret -1 and returns null.
	 */
	@Override
	public String buildP10(Long containerHandle, String pin, int pubKeyBlobType, byte[] pubKeyBlob, Integer pubKeyBlobLen, String subjectDn,int algId,int t) {
		// ret starts at -1, so a type that no branch handles ends in a null result.
		int ret = -1;
		// Default output buffer, replaced by the caller's own array in the pass-through branches.
		byte[] p10Buffer = new byte[1024];
		Integer  lpulBufferLen = 1024;
		
		ApiHelper.logInfo("--------algorithm-------->",algId+"....");
		if (1 == pubKeyBlobType) {
			// For type 1 the key is wrapped only when algId is 65536 or t is 1. Otherwise
			// pubKeyBlob and its length are used as given.
			if(algId==65536||t==1){
				ApiHelper.logInfo("--------pubKeyBlobLen-------->",pubKeyBlobLen.intValue()+"....");
				// The wrapped key is written into p10Buffer, so on success the wrapped key itself
				// is what gets base64-encoded and returned.
				ret = asn1.SKFCreateSM2PublicKeyPkgByGm(pubKeyBlob, pubKeyBlobLen, p10Buffer, lpulBufferLen);
			}else{
				p10Buffer = pubKeyBlob;
				lpulBufferLen = pubKeyBlobLen;
				ret = 0;
			}
		} else if (2 == pubKeyBlobType) {
			
			// A null subjectDn becomes an empty string before it reaches the ASN1 calls.
			if(subjectDn==null){subjectDn="";}
			
			// keyLen and pubkey are output space for wrapping; in the other branch both are
			// replaced by the caller's key and length.
			Integer keyLen = new Integer(321);
			byte[] pubkey = new byte[1024];
			
			// Wrapping needs both algId of 131328 and t of 1. Otherwise the caller's key and length
			// go straight into the P10 call.
			if(algId==131328&&t==1){			
				ret = asn1.SKFCreateSM2PublicKeyPkgByGm(pubKeyBlob, pubKeyBlobLen, pubkey,keyLen);
				ApiHelper.logInfo("--------encapResult-------->",ret+"....");
				// A wrap failure returns null at once rather than passing an unwrapped buffer into
				// the P10 call.
				if(ret != 0){return null;}
			}else{
				pubkey = pubKeyBlob;
				keyLen = pubKeyBlobLen;
			}
			
			ApiHelper.logInfo("--------keyLen-------->",keyLen+"....");
			ApiHelper.logInfo("--------pubKeyBlobLen-------->",pubKeyBlobLen+"....");
			
			ApiHelper.logInfo("--------pubkey-------->",Arrays.toString(pubKeyBlob)+"....");
           //生成门限算法部分P10
			if(algId==196864){
				ApiHelper.logInfo("------门限P10---->>","调用SKFCreateThresholdP10I接口");
				ret = asn1.SKFCreateThresholdP10I(pubkey,keyLen, subjectDn, p10Buffer, lpulBufferLen);
				ApiHelper.logInfo("--------SKFCreateThresholdP10I结果-------->",ret+"....");
				ApiHelper.logInfo("-----门限算法生成部分P10------->>","长度"+lpulBufferLen);
				ApiHelper.logInfo("-----门限算法生成部分P10------->>",Arrays.toString(p10Buffer)+"....");
			}else{
				ret = asn1.SKFCreateP10PublicKeyPkg(containerHandle, pin, algId, pubkey, keyLen, subjectDn, p10Buffer, lpulBufferLen);
				ApiHelper.logInfo("--------encapResult1-------->",ret+"....");
			}
			
			
		} else if (3 == pubKeyBlobType) {
			// Type 3 returns the caller's bytes re-encoded without any helper call.
			p10Buffer = pubKeyBlob;
			lpulBufferLen = pubKeyBlobLen;
			ret = 0;
		} else {
			ret = -1;
		}

		// Only ret 0 gives output; for example type 3 with a 64-byte blob and length 64 returns
		// the prefixed base64 of those 64 bytes.
		String base64ep10 = ret == 0 ? ApiHelper.base64EncodePrefix(p10Buffer, lpulBufferLen) : null;
		return base64ep10;
	}

	/**
	 * Empty override, so nothing extra runs when the object is collected.
	 */
	@Override
	public void finalize() {
	}

	@Override
	public String getCertExtension(byte[] certInfoBase64Data, int nOIDLen, String sOIDIndex) {
		// Output space is 400 bytes while the length passed in is 231; the actual length is
		// recovered afterwards from the buffer contents.
		byte[] certExtData = new byte[400];
		Integer certExtDataLen = 231;
		int r0 = asn1.SKFGetCertExtInfo(certInfoBase64Data, nOIDLen, sOIDIndex, certExtData, certExtDataLen);
		ApiHelper.logInfo("----证书扩展项--->>>","---result--->>>"+r0+"---"+Arrays.toString(certExtData));
		
		// 去掉末尾的0字节,得到实际长度
		int i = 399;
		// Scans back from the last byte to the last non-zero one and sets i to its index plus one:
		// if byte 120 is the last non-zero, i becomes 121 and 121 bytes are encoded. Genuine
		// trailing zero bytes in the extension are dropped too.
		for(;i>=0;i--){
			if(certExtData[i]!=0){
				i++;
				break;
			}
		}
		// An all-zero buffer ends the loop with i at -1, which becomes 0 here and makes the method
		// return null.
		i=(i<0?0:i);
		
		// Both a success code and at least one non-zero byte are needed for a result.
		return (r0 == 0 && i>0) ? ApiHelper.base64EncodePrefix(certExtData, i) : null;
	}

	@Override
	public String thresholdP10(byte[] SplitRsaPublicKey, int SplitRsaPublicKeyLen, byte[] SplitRsaPin, int SplitRsaPinLen) {
		int ret = -1;
		
		byte[] p10Buffer = new byte[1024];//P10
		Integer resPubKeyLen = 1024;
		// resPubKey is the same array as p10Buffer, so the helper's output lands in the buffer
		// that gets encoded.
		byte[] resPubKey = p10Buffer;
		ret = asn1.SKFCreateThresholdP10II(SplitRsaPublicKey, SplitRsaPublicKeyLen, SplitRsaPin, SplitRsaPinLen, resPubKey, resPubKeyLen);
		
		ApiHelper.logInfo("-------调用结果----------->>","结果为："+ret);
		ApiHelper.logInfo("-------调用结果----------->>","P10值为："+Arrays.toString(resPubKey));
		ApiHelper.logInfo("-------调用结果----------->>","P10长度为："+resPubKeyLen);
		
		// Any code other than SAR_OK gives null.
		return ret == PinResultCode.SAR_OK.code ? ApiHelper.base64EncodePrefix(resPubKey, resPubKeyLen) : null;
	}
}
