/*
 * Runnable that hashes the new and old PIN and sends them to cacheStore.changePin, together with
 * the owner's certType and appId, the MKey id and the threshold number. The reply is stored in
 * owner.netResult, which ResetPinCallback reads only after joining this task's thread.
 */
package app.cert.apply;

public class ResetPinTask implements Runnable {
    public final CertPinManager owner;
    public final String newPin;
    public final String oldPin;
    public final String mKeyId;
    public final String thresholdNo;

    public ResetPinTask(CertPinManager owner, String newPin, String oldPin, String mKeyId, String thresholdNo) {
        this.owner = owner;
        this.newPin = newPin;
        this.oldPin = oldPin;
        this.mKeyId = mKeyId;
        this.thresholdNo = thresholdNo;
    }

    @Override
    public void run() {
        String hashedNewPin = MKeyManager.hashString(this.newPin, (Long) null);
        String hashedOldPin = MKeyManager.hashString(this.oldPin, (Long) null);
        this.owner.netResult = this.owner.cacheStore.changePin(this.owner.certType, this.owner.appId, this.mKeyId, hashedNewPin, hashedOldPin, this.thresholdNo);
    }
}
