/*
 * Completes a threshold signature for a SignSession, meant to run as a Runnable. It cuts a partial
 * signature and a digest out of signBytes, sends both to NetClient.signPartial with the
 * container's threshold number and PIN, and decodes the S2, S3 and r values the server returns.
 * The session's crypto device combines these values into the full signature, which the session
 * packages according to its signMode. On every failure the session's signResult is set to null and
 * its hash handle is closed.
 */
package app.cert.apply;

import android.util.Base64;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.ResultCode;
import app.core.ServiceLocator;
import app.cert.NetClient;
import com.renlelio.mkey.sof.entity.NetResultVo;

import java.util.Arrays;

/**
 * 门限签名线程:
 * 1. 取出参数签名值和参数摘要值
 * 2. 请求后台,从结果中解出 s2,s3,r
 * 3. 使用 s2,s3,r 计算签名值
 */
public class ThresholdSignRunnable implements Runnable{

	public final byte[]  signBytes;
	public final SignSession task;
	public final String plainText;
	public ThresholdSignRunnable(SignSession task,byte[] signBytes,String plainText)
	{
		this.task = task;
		this.signBytes = signBytes;
		this.plainText = plainText;
	}
	public void run() {
		//1. 参数签名值
		int paramSLen = 64;
		// signBytes must hold at least 96 bytes: bytes 0 to 63 are the partial signature and bytes
		// 64 to 95 are the digest. For example, a 96-byte array splits exactly into these two
		// pieces.
		String paramS = ApiHelper.base64EncodeRange(signBytes, 0, paramSLen);
		ApiHelper.logInfo("---门限签名---->>>", "---门限生成部分签名值---->>"+paramS);
		//2. 参数摘要值
		int paramDLen = 32;
		String paramD = ApiHelper.base64EncodeRange(signBytes, paramSLen, paramDLen);
		ApiHelper.logInfo("---门限签名---->>>", "---门限生成摘要值---->>"+paramD);
		//3.0.1获取签名容器唯一标识
		String IS = task.containerStore.queryContainerInfo(task.containerName, task.containerPassword).getThresholdNo();
		ApiHelper.logInfo("---门限签名---->>>", "---门限唯一标识---->>"+IS);
		NetClient netReq = ServiceLocator.getInstance().getNetClient();
		NetResultVo netResultVo = netReq.signPartial(task.containerPassword,
				task.containerName, task.appId, paramS, paramD, task.pinResult.getSetPin(), IS);
		if(NetResultCode.NET_SUCCESS.code.equals(netResultVo.getResultCode())) //请求成功
		{
			//3.1获取得到 Base64格式的 S2,S3,r
			String S2 = netResultVo.getS2();
			String S3 = netResultVo.getS3();
			String r = netResultVo.getR();
			try {
				//Base64解码得到S2,S3,r
				byte[] symbol_S2 = Base64.decode(S2,Base64.NO_WRAP);
				byte[] symbol_S3 = Base64.decode(S3,Base64.NO_WRAP);
				byte[] symbol_r = Base64.decode(r,Base64.NO_WRAP);

				ApiHelper.logInfo("---门限签名---->>>", "---后台返回r---->>"+ r);
				ApiHelper.logInfo("---门限签名---->>>", "---解码后的r字节数组---->>"+ Arrays.toString(symbol_r));
				ApiHelper.logInfo("---门限签名---->>>", "---解码后的r编码---->>"+ApiHelper.base64Encode(symbol_r));

				// The device writes into a 400-byte buffer, and the copy below takes its first
				// signValueLen bytes, which is 312.
				byte[] signValue = new byte[400];
				Integer signValueLen = 312;
				int retValue = task.cryptoDevice.thresholdSignDataFull(task.certHandle,
																			task.pinResult.getSetPin(),
																			symbol_S2, symbol_S2.length,
																			symbol_S3, symbol_S3.length,
																			symbol_r, symbol_r.length,
																			signValue, signValueLen);

				ApiHelper.logInfo("---门限签名---->>>", "---门限生成全部签名值结果---->>"+ retValue);
				if(retValue == 0){
					int length = signValueLen;
					byte[] realSignValue = new byte[length];
					System.arraycopy(signValue, 0, realSignValue, 0, signValueLen);

					// Mode 1 goes to packEncapData and mode 2 to packP7Signature, which also gets
					// the length and plainText. Any other value goes to packSignature.
					if(task.signMode == 1){
						task.packEncapData(retValue, realSignValue);
					}
					else if(task.signMode == 2){
						task.packP7Signature(retValue, realSignValue, signValueLen, plainText);
					}
					else{
						task.packSignature(retValue, realSignValue, plainText);
					}
				}
				else{
					// This branch handles a non-zero code from the device. It ends the same way as
					// the exception and network-failure branches, so callers detect every failure
					// by a null signResult.
					task.signResult = null;
					task.cryptoDevice.closeHandle(task.hashHandle);
				}
			} catch (Exception e) {
				// A malformed Base64 value from the server leads here, as does any exception
				// thrown by the device call.
				task.signResult = null;
				task.cryptoDevice.closeHandle(task.hashHandle);
			}
		}else{
			task.signResult = null;
			task.cryptoDevice.closeHandle(task.hashHandle);
		}

	}
}
