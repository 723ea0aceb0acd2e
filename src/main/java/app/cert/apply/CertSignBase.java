/*
 * Base for certificate signing helpers; its constructor takes the session listener, crypto device
 * and application DAO from the ServiceLocator singleton. sign produces no signature itself: after
 * the checks and algorithm lookups, it passes sessionId, certNo, appSecret, text and containerName
 * to certUtil's setCertInfo.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.AppInfo;
import app.core.ServiceLocator;
import app.cert.CryptoDevice;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.crypto.sof.api.SessionListener;

public class CertSignBase {

	public SessionListener certUtil;
	public CryptoDevice deviceInfo;
	public ApplicationDao es;
	
	@Override
	public void finalize(){
		
	}
	
	public CertSignBase() {
		AppInfo app = new AppInfo();
		ServiceLocator de = ServiceLocator.getInstance();
		certUtil = de.getSessionListener() ;
		deviceInfo = de.getCryptoDevice();
		es =de.getApplicationDao();
	}

	/**
	 * sessionId and containerHandle must be non-null, because unboxing them throws
	 * NullPointerException. certUtil must be a CertPinManager, or the cast fails.
	 */
	public void sign(String appSecret, String certNo, Long sessionId, String containerName,
			Long containerHandle, String text, String algorithm) {
		sessionId.longValue();
		containerHandle.longValue();
		
		ApiHelper.getSymAlgCode(algorithm);
		ApiHelper.getSymAlgName(algorithm);
		((CertPinManager) certUtil).setCertInfo(sessionId, certNo, appSecret, text, containerName);
	}
}
