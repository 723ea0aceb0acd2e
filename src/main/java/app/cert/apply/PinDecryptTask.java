/*
 * Runnable that performs a PIN-guarded threshold decryption in two halves. A local partial
 * decryption of the owner's decoded key fills plainBuffer, and the first plainLength bytes are
 * Base64-encoded as T1 and sent with the container's threshold number to verifyPin. The returned
 * T2 is Base64-decoded and fed to the full decryption. Results go into element 0 of the caller's
 * resultOut and descOut arrays, which the caller reads after run finishes.
 */
package app.cert.apply;

import android.util.Base64;

import app.config.ApiHelper;
import app.config.NetResultCode;
import app.config.PinResultCode;

import com.renlelio.mkey.sof.entity.NetResultVo;

public class PinDecryptTask implements Runnable {
	public final CertApplier owner;
	public final String pin;
	public final byte[] plainBuffer;
	public final Integer plainLength;
	public final int[] resultOut;
	public final String[] descOut;

	public PinDecryptTask(CertApplier owner, String pin, byte[] plainBuffer, Integer plainLength, int[] resultOut, String[] descOut) {
		this.owner = owner;
		this.pin = pin;
		this.plainBuffer = plainBuffer;
		this.plainLength = plainLength;
		this.resultOut = resultOut;
		this.descOut = descOut;
	}

	@Override
	public void run() {
		try {
			int retCode = owner.certExporter.thresholdDecryptPart(owner.containerHandle, pin, owner.decodedKey, owner.decodedKey.length, plainBuffer, plainLength);
			ApiHelper.logInfo("调用门限部分解密方法" ,"结果为：" + retCode);
			
			if (retCode == PinResultCode.SAR_OK.code) {
				// 门限算法唯一标识
				String thresholdNo = owner.containerStore.queryContainerInfo(owner.appName, owner.containerName).getThresholdNo();
				String t1 = ApiHelper.base64EncodePrefix(plainBuffer, plainLength.intValue());
				ApiHelper.logInfo("---------私钥解密------->", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
				ApiHelper.logInfo("---------T1------->", "...." + t1);
				// 网络请求获取t2
				NetResultVo netResultVo = owner.netClient.verifyPin(owner.containerHandle + "", owner.appName, owner.accessToken, t1, pin, thresholdNo);
				
				// If verifyPin does not report success, neither output array is written, and both
				// keep whatever the caller put there.
				if (NetResultCode.NET_SUCCESS.code.equals(netResultVo.getResultCode())) {
                    byte[] p7Data = null;
                    try {
                    	// A decode failure leaves p7Data null, so p7Data.length below throws, and
                    	// the outer catch ends the task with the outputs unwritten.
                    	p7Data = Base64.decode(netResultVo.getT2(), Base64.NO_WRAP);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    retCode = owner.certExporter.thresholdDecryptFull(owner.containerHandle, pin, owner.decodedKey, owner.decodedKey.length, p7Data, p7Data.length, plainBuffer, plainLength);
					resultOut[0] = retCode;
					// descOut says decrySuccess once the network step has succeeded; resultOut[0]
					// holds the full decryption's own return code.
					descOut[0] = "decrySuccess";
				}
			} else {
				resultOut[0] = retCode;
				descOut[0] = "decryFail";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
