/*
 * Runnable that hashes the new and old PIN and sends them, with the container, key, user and
 * threshold ids, to cacheStore.changePin. The reply is stored in owner.netResult rather than
 * returned, so a caller must wait for run to finish, for example by joining its thread, before
 * reading it.
 */
package app.cert.apply;

public class ApplyCertTask implements Runnable {
    public final CertPinManager owner;
    public final String newPin;
    public final String oldPin;
    public final String containerId;
    public final String keyId;
    public final String userId;
    public final String thresholdNo;

    public ApplyCertTask(CertPinManager owner, String newPin, String oldPin, String containerId, String keyId, String userId, String thresholdNo) {
        this.owner = owner;
        this.newPin = newPin;
        this.oldPin = oldPin;
        this.containerId = containerId;
        this.keyId = keyId;
        this.userId = userId;
        this.thresholdNo = thresholdNo;
    }

    @Override
    public void run() {
        String hashedNewPin = MKeyManager.hashString(this.newPin, (Long) null);
        String hashedOldPin = MKeyManager.hashString(this.oldPin, (Long) null);
        this.owner.netResult = this.owner.cacheStore.changePin(this.containerId, this.keyId, this.userId, hashedNewPin, hashedOldPin, this.thresholdNo);
    }
}
