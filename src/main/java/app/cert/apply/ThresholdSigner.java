/*
 * Extends SignSession so that each signing entry point first signs locally and then passes the
 * result through the online check described below. Synchronous methods apply the check inline.
 * Asynchronous ones wrap the caller's SignDataCallBack in an anonymous callback that applies the
 * same check and then invokes the caller's callback on every path. Online confirmation always goes
 * through requestSignature, which blocks the thread it runs on until its network thread finishes.
 * The verification methods only delegate to SignSession.
 */
package app.cert.apply;

import android.content.Context;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.core.ServiceLocator;
import app.cert.NetClient;
import app.cert.parse.ApplicationDao;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

/**
 * Wraps each SignSession signing call. When ApiHelper.isNetworkConnected(context) is false, a
 * successful local result is only logged. When it is true, the local result is submitted via
 * requestSignature, and that outcome replaces it. Non-OK local results pass through unchanged and
 * are not logged here.
 */
public class ThresholdSigner extends SignSession{

	/**
	 * Obtained from ServiceLocator at construction; in this class only requestSignature uses it.
	 */
	public NetClient network; //网络请求层
	/**
	 * Supplies the business and application numbers that requestSignature sends, looked up by
	 * containerName.
	 */
	public ApplicationDao appInfoStore; //APPINFO表操作类

	public ThresholdSigner(Context context) {
		super(context);
		//获取单例实例
		ServiceLocator sl = ServiceLocator.getInstance();
		this.network = sl.getNetClient();
		this.appInfoStore = sl.getApplicationDao();
	}

	@Override
	public SignResultVo signText(String signData, String pin) {
		// Only an OK code from local signing enters the online branch; any other result is
		// returned exactly as SignSession produced it.
		SignResultVo signResultVo = super.signText(signData, pin);
		if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
			if (!ApiHelper.isNetworkConnected(context)){
				int resultCode = signResultVo.getResultCode();
				String resultDesc = signResultVo.getResultDesc();
				// Integer.toString(code, 16) writes the code in hexadecimal (for example, 255
				// becomes "ff"), while requestSignature logs codes in decimal.
				ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag,this.operationCode, 1 ,Integer.toString(resultCode, 16), resultDesc);
			}else{
				String result = signResultVo.getSignData();
				String szCert = signResultVo.getCert();
				// The returned object replaces the local one. The caller gets either the locally
				// signed data with its certificate, or a SAR_SIGNATURE_FAILED result with no sign
				// data.
				signResultVo = requestSignature(szCert, result);
			}
		}
		return signResultVo;
	}

	@Override
	public SignResultVo signBytes(byte[] baSignData, String pin){

		// Applies the same local-then-online flow as signText, but to raw bytes.
		SignResultVo signResultVo = super.signBytes(baSignData, pin);

		if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
			if (!ApiHelper.isNetworkConnected(context)){
				int resultCode = signResultVo.getResultCode();
				String resultDesc = signResultVo.getResultDesc();
				ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag,this.operationCode, 1,Integer.toString(resultCode, 16), resultDesc);
			}else{
				String result = signResultVo.getSignData();
				String szCert = signResultVo.getCert();
				signResultVo = requestSignature(szCert, result);
			}
		}
		return signResultVo;
	}

	@Override
	public void signTextAsync(String signData,SignDataCallBack signCallBack){
		// The wrapper runs on whatever thread SignSession calls it from, and requestSignature
		// blocks that thread until the server replies.
		super.signTextAsync(signData, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {

				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						ApiHelper.addUserLog(containerName,containerPassword, logTag,operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
					}else { //门限的线上数据计算
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();
						ApiHelper.logInfo("-------签名结果------------>>", "签名值");
							signResultVo = requestSignature(szCert, result);
					}
				}
				// Reached on every path, so each wrapper invocation produces exactly one call to
				// the caller's callback.
				signCallBack.signDataCallBack(signResultVo);
			}
		});
	}


	@Override
	public boolean verifyP7Base64(String strP7Base64Data)
	{
		// Passes straight through; verification gets no online step.
		return super.verifyP7Base64(strP7Base64Data);
	}

	@Override
	public boolean verifyRawSignature(String certificate, String originalDigest,String signabuature)
	{
		return super.verifyRawSignature(certificate, originalDigest, signabuature);
	}

	@Override
	public SignResultVo signTextMode2(String plainText,String pin)
	{
		// requestSignature sends and returns the value from getSignData; the certificate comes
		// from getCert.
		SignResultVo signResultVo = super.signTextMode2(plainText, pin);

		if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
			if(!ApiHelper.isNetworkConnected(context)){
				int resultCode = signResultVo.getResultCode();
				String resultDesc = signResultVo.getResultDesc();
				ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag,this.operationCode,  1,Integer.toString(resultCode, 16), resultDesc);
			}else{
				String base64Cert = signResultVo.getSignData();
				String szCert = signResultVo.getCert();
				signResultVo = requestSignature(szCert, base64Cert);
			}
		}
		return signResultVo;
	}

	@Override
	public void signTextCached(String signData,SignDataCallBack signCallBack){
		// Offline, a cacheFlag of "WTC" clears the cached PIN before logging. Online,
		// requestSignature clears it only when the server accepts, so a rejected request keeps the
		// cached PIN.
		super.signTextCached(signData, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {

				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						if(cacheFlag.equals("WTC")){
							clearCachedPin();
						}
						ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
					}else{
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();

						signResultVo = requestSignature(szCert, result);
					}
				}
				signCallBack.signDataCallBack(signResultVo);
			}
		});									
	}

	@Override
	public SignResultVo signTextMode3(String pin, String szFilePath)
	{
		// Signs the file at szFilePath locally, then applies the same online confirmation.
		SignResultVo signResultVo = super.signTextMode3(pin, szFilePath);


		if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
			if(!ApiHelper.isNetworkConnected(context)){
				int resultCode = signResultVo.getResultCode();
				String resultDesc = signResultVo.getResultDesc();
				ApiHelper.addUserLog(this.containerName, this.containerPassword, this.logTag,this.operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
			}else{
				String result = signResultVo.getSignData();
				String szCert = signResultVo.getCert();
				signResultVo = requestSignature(szCert, result);
			}
		}
		return signResultVo;
	}

	@Override
	public void signTextAsyncMode2(String plainText,SignDataCallBack signCallBack)// 第二种模式方式异步签名
	{
		// Same wrapper as signTextAsync, around the second-mode asynchronous signing.
		super.signTextAsyncMode2(plainText, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {

				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
					}else{
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();
						signResultVo = requestSignature(szCert, result);
					}
				}
				signCallBack.signDataCallBack(signResultVo);
			}
		});
	}

	@Override
	public void signTextAsyncCached(String signData,SignDataCallBack signCallBack)
	{
		// Same cached-PIN and online handling as signTextCached, applied to the asynchronous
		// cached variant.
		super.signTextAsyncCached(signData, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {
				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						if(cacheFlag.equals("WTC")){
							clearCachedPin();
						}
						ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1,Integer.toString(resultCode, 16), resultDesc);
					}else{
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();
						signResultVo = requestSignature(szCert, result);
					}
				}
				signCallBack.signDataCallBack(signResultVo);
			}						
		});
	}

	@Override
	public boolean verifyP7Text(String strP7Base64Data, String szOrigData)
	{
		return super.verifyP7Text(strP7Base64Data, szOrigData);
	}

	//向后台发送签名请求,并等待请求线程结束后返回结果
	public final SignResultVo requestSignature(final String cert, final String signData){
		final SignResultVo result = new SignResultVo();
		// The business and application numbers are read on the calling thread, before the worker
		// starts.
		AppInfo appInfo = appInfoStore.queryAppInfo(containerName);
		final String businessNo = appInfo.getBusinessNo();
		ApiHelper.logInfo("--------busiNo--------->>", "结果"+businessNo);
		final String applicationNo = appInfo.getApplicationNo();
		ApiHelper.logInfo("--------applicationNo--------->>", "结果"+applicationNo);
		ApiHelper.logInfo("---appInfo---->>", appInfo + "....");
		//启动一个线程
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				NetResultVo netResultVo = network.requestSign(businessNo, applicationNo, containerPassword, signData,logTag);
				if(netResultVo.getResultCode().equals(NetResultCode.NET_SUCCESS.code)){
					// On success the result echoes the locally produced signData and cert
					// unchanged; the server reply only decides success or failure.
					result.setResultCode(ResultCode.SAR_OK.code);
					result.setResultDesc(ResultCode.SAR_OK.description);
					result.setSignData(signData);
					result.setCert(cert);
					if(cacheFlag.equals("WTC")){
						clearCachedPin();
					}
					ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1,ResultCode.SAR_OK.code+"",ResultCode.SAR_OK.description);
					ApiHelper.logInfo("---netResultVo.getResultCode()---->>", netResultVo.getResultCode()+"....");
				}else{
					// Any non-success code becomes SAR_SIGNATURE_FAILED, and the sign data is set
					// to null; cert is not set in this branch.
					result.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
					result.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
					result.setSignData(null);
					ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 2,ResultCode.SAR_SIGNATURE_FAILED.code+"",ResultCode.SAR_SIGNATURE_FAILED.description);
				}
			}
		});
		thread.start();

		//等待请求线程结束,与当前线程同步
		try {
			ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>"+ "等待");
			// If waiting is interrupted, the catch marks the result as failed and logs the
			// failure.
			thread.join();
		}catch (Exception e){
			e.printStackTrace();
			result.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.code);
			result.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.description);
			ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 2,ResultCode.SAR_SIGNATURE_FAILED.code+"",ResultCode.SAR_SIGNATURE_FAILED.description);
		}

		return result;
	}

	@Override
	public void signTextAsyncMode3(String pin, SignDataCallBack signCallBack)// 第三种模式方式异步签名
	{
		// Same wrapper as signTextAsync, around the third-mode signing that takes a PIN.
		super.signTextAsyncMode3(pin, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {

				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
					}else{
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();
						signResultVo = requestSignature(szCert, result);
					}
				}
				signCallBack.signDataCallBack(signResultVo);
			}
		});
	}

	/**
	 * Not an override. It calls super.signTextAsyncCached directly, which bypasses this class's
	 * own override, and then applies the same cached-PIN and online handling itself.
	 */
	public void signAndNotify(String signData,SignDataCallBack signCallBack){
		super.signTextAsyncCached(signData, new SignDataCallBack(){
			@Override
			public void signDataCallBack(SignResultVo signResultVo) {

				if(signResultVo.getResultCode() == ResultCode.SAR_OK.code){
					int resultCode = signResultVo.getResultCode();
					String resultDesc = signResultVo.getResultDesc();
					if(!ApiHelper.isNetworkConnected(context)){
						if(cacheFlag.equals("WTC")){
							clearCachedPin();
						}
						ApiHelper.addUserLog(containerName, containerPassword, logTag, operationCode, 1, Integer.toString(resultCode, 16), resultDesc);
					}else{
						String result = signResultVo.getSignData();
						String szCert = signResultVo.getCert();
						signResultVo = requestSignature(szCert, result);
					}
				}
				signCallBack.signDataCallBack(signResultVo);
			}
		});
	}

	/**
	 * The empty body does not call super.finalize, so any cleanup that SignSession's finalize
	 * would perform does not run when this object is collected.
	 */
	@Override
	public void finalize(){
	}
}
