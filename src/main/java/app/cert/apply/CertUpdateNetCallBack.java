/*
 * Handles the server reply to a certificate update request and then builds the new certificate
 * request. A failure reply is copied into owner.applyResult and the owner log fields, reported to
 * callback and logged. A success reply with public key blob type 2 first revokes the current
 * certificate. It then builds a request via certParser.buildP10 with a subject from the returned
 * user or enterprise data, and either signs it through CertApplier.signWithGate on a worker thread
 * or passes it to CertApplier.updateCertPublicKey. Other blob types skip revocation and the
 * subject. The steps share state through owner fields such as accessToken, certId and applyResult.
 */
package app.cert.apply;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;

public class CertUpdateNetCallBack implements NetResultCallBack{

	public final CertApplier owner;
	
	public final byte[] data;
	public final int type;
	public final String userId;
	public final String certName;
	public final UpdateCertCallBack callback;
	
	public CertUpdateNetCallBack(CertApplier applier, byte[] data,
			int type, String userId, String certName,
			UpdateCertCallBack callback){
		this.owner = applier;
		this.data=data;
		this.type=type;
		this.userId=userId;
		this.certName=certName;
		this.callback = callback;
	}

	@Override
	public void getFailureResult(NetResultVo netResult) {
		
		ResultVo result = NetResultCode.toResultVo(netResult);
		
		owner.applyResult.setResultCode(result.getResultCode());
		owner.applyResult.setResultDesc(result.getResultDesc());

		// The error code and description overwrite owner.logResultCode and owner.logResultDesc so
		// the log call below can reuse them.
		owner.logResultCode = result.getResultCode()+"";
		owner.logResultDesc = result.getResultDesc();
		
		callback.updateCertCallBack(owner.applyResult);
		
		ApiHelper.addUserLog(owner.appName, owner.containerName, owner.userName,owner.stage, 2, owner.logResultCode, owner.logResultDesc);
		
	}

	@Override
	public void getSuccessResult(NetResultVo netResult) {
		
		// parseInt throws NumberFormatException for a null or non-numeric blob type, and that
		// exception leaves this method before callback is notified.
		final int blobType = Integer.parseInt(netResult.getPubKeyBlobType());
		
		// encoded is computed once, before the branch, and is the value passed to
		// updateCertPublicKey on every path, including the worker thread.
		final String encoded = ApiHelper.base64EncodePrefix(data, type);
		
		if(blobType==2){
			// accessToken and certId are written to owner before the revocation request reads
			// them; queryMKeyInfo and queryContainerInfo must return non-null objects.
			MKeyInfo mkey = owner.containerStore.queryMKeyInfo();
			owner.accessToken = mkey.getmKeyId();
			ContainerInfo info = owner.containerStore.queryContainerInfo(owner.appName, owner.containerName);
			owner.certId = info.getCertNo();
			
			owner.netClient.requestRevokeCertificate(owner.appName, 
					owner.accessToken, 
					owner.containerName, 
					owner.certApplyNo, 
					owner.authCode, 
					owner.certId,  
					new NetResultCallBack(){

						@Override
						public void getFailureResult(NetResultVo netResult) {
							// This failure path logs from owner.applyResult and leaves
							// owner.logResultCode and owner.logResultDesc unchanged.
							ResultVo result = NetResultCode.toResultVo(netResult);
							
							owner.applyResult.setResultCode(result.getResultCode());
							owner.applyResult.setResultDesc(result.getResultDesc());
							
							callback.updateCertCallBack(owner.applyResult);
							
							ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage, 2, owner.applyResult.getResultCode()+"",owner.applyResult.getResultDesc());
						}

						@Override
						public void getSuccessResult(
								NetResultVo netResult) {
							
							String signature = "";
							
							final String certificateInput;
							
							// A reply without a user is treated as enterprise data. The object
							// returned by encryptUserInfo is cast to User or Enterprise to build
							// the subject.
							if(netResult.getUser()!=null){
								User user = (User)ApiHelper.encryptUserInfo(netResult.getUser());
								certificateInput = CertApplier.buildUserSubject(owner, user, null);
							}else{
								Enterprise ent = (Enterprise)ApiHelper.encryptUserInfo(netResult.getEnterprise());
								certificateInput = CertApplier.buildUserSubject(owner, null, ent);
							}
							
							signature = owner.certParser.buildP10(owner.containerHandle, userId, blobType, data, type, certificateInput, ApiHelper.getAsyAlgCode(owner.algorithm), 0);
							
							// signature is assigned twice, so it is not effectively final and
							// cannot be read inside the Runnable; the one-element array carries it
							// in.
							final String[] resultHolder = new String[]{signature,};
							
							// for this algorithm the key blob is signed through signWithGate on a worker thread
							if(ApiHelper.getAsyAlgCode(owner.algorithm)==196864){
								
								new Thread(new Runnable(){
									
									@Override
									public void run() {
										
										byte[] pubkey = null;
										
										try{
											// A decoding failure is swallowed, and pubkey then
											// stays null when it is passed to signWithGate.
											pubkey = Base64.decode(resultHolder[0], Base64.NO_WRAP);
										}catch(Exception e){}

										ApplyCertResultVo result = CertApplier.signWithGate(owner,userId,owner.containerName, owner.accessToken, owner.appName, pubkey);
										
										// A gateway code of 0 means success, and its signing
										// certificate becomes the payload for updateCertPublicKey.
										// Otherwise the gateway description is appended to the
										// SAR_CERT_UPDATE_FAILED description. In both cases
										// callback runs on the worker thread.
										if(result.getResultCode()==0){
											String cert = result.getSignCert();
											
											CertApplier.updateCertPublicKey(owner,userId, certName, encoded, cert, callback);
										}else{
											String desc = result.getResultDesc();
											result.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.code);
											result.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.description+desc);
											callback.updateCertCallBack(result);
											ApiHelper.addUserLog(owner.appName,owner.containerName,owner.userName,owner.stage,2,result.getResultCode()+"", result.getResultDesc());
										}
									}
									
								}).start();
								
							}else{
								ApiHelper.logInfo("----更新证书--->>>", "公钥体结构：" + resultHolder[0]);
								CertApplier.updateCertPublicKey(owner,userId, certName, encoded, resultHolder[0], callback);
								
							}
						}
				
			});
		}else{
			// Blob types other than 2 skip revocation and build the request with a null subject.
			// The blob type is parsed again here from the same string.
			String signature = owner.certParser.buildP10(owner.containerHandle, userId, Integer.parseInt(netResult.getPubKeyBlobType()), data, type, null, ApiHelper.getAsyAlgCode(owner.algorithm), 0);
			CertApplier.updateCertPublicKey(owner,this.userId, this.certName, encoded, signature, this.callback);
		}
	}
}
