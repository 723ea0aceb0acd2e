/*
 * Runs PIN operations for one application on a crypto device: it reads the retry count, unlocks
 * the PIN once a stored lock time has expired, verifies and changes PIN hashes, and maps device
 * result codes onto user-facing result codes. The device handle, appId and the other fields set by
 * setCertInfo are shared by every call, so setCertInfo should run before the PIN methods. Lock and
 * cache timestamps live in the AppInfo record that appInfoDao loads and saves. checkPin reuses a
 * cached PIN hash while its cache time is valid. Otherwise it falls through to
 * checkPinInteractive, which opens the PIN input screen and then calls verifyPin.
 */
package app.cert.apply;

import android.content.Context;
import android.widget.Toast;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.ServiceLocator;
import app.cert.CryptoDevice;
import app.cert.NetClient;
import app.cert.PhoneVerifier;
import app.cert.parse.ApplicationDao;
import app.crypto.sof.api.SessionListener;
import app.config.ApiHelper;
import app.config.PinResultCode;
import app.config.ResultCode;
import app.db.TimeUtils;

/**
 * Implements SessionListener, but its only override shown here is an empty finalize.
 */
public class CertPinManager implements SessionListener {

    public Context context = null;
    public Long handle;
    public String certId;
    public String appId = "YOUR_APP_ID";

    /**
     * Default certificate type, which setCertInfo overwrites; changePin writes it into the user
     * log.
     */
    public String certType = "certApplyNOuserCNRSA";
    public String appName;
    /**
     * Filled in only on the PIN reset path of checkPinInteractive, just before ResetPinCallback is
     * given this manager.
     */
    public String hashedCertId;
    public int keyType;

    /**
     * Last status seen by verifyPin or checkPin; verifyPin stores the refreshPinLock result code
     * here, checkPin stores the raw device code.
     */
    public int pinStatus;
    public NetResultVo netResult = null;

    public PhoneVerifier pinChecker;
    public ApplicationDao appInfoDao;
    public CryptoDevice deviceApi;
    public NetClient cacheStore;

    /**
     * Takes its four collaborators from the ServiceLocator singleton, so they exist before any PIN
     * call and are not replaced later.
     */
    public CertPinManager(Context context) {
        this.context = context;
        ServiceLocator sl = ServiceLocator.getInstance();
        this.pinChecker = sl.getPhoneVerifier();
        this.appInfoDao = sl.getApplicationDao();
        this.deviceApi = sl.getCryptoDevice();
        this.cacheStore =  sl.getNetClient();
    }


    /**
     * Reads the retry state for the current handle. When the device answers OK and the count is
     * zero, it tries to clear the lock. An empty stored lock time or an unexpired one yields
     * SAR_PIN_LOCKED. An expired one triggers unlockPin, and on success the stored time is blanked
     * so later calls skip the timeout check.
     */
    public PinResultVo refreshPinLock() {
        PinResultVo pinResultVo = new PinResultVo();

        // Boxed initial values are handed to the device call as arguments.
        Integer retryMax = Integer.valueOf(261);
        Integer retCount = Integer.valueOf(260);
        ApiHelper.logInfo("----appHandle----->", this.handle + "");
        int retCode = this.deviceApi.getRemainRetryCount(this.handle, retryMax, retCount);
        ApiHelper.logInfo("----获取pin信息----->", "结果：" + retCode);

        if (retCode == PinResultCode.SAR_OK.code && retCount == 0) {
            ApiHelper.logInfo("--取出锁定时间--->>", "入参：" + this.appId);
            // The lock timestamp is the one verifyPin wrote when the device reported
            // SAR_PIN_LOCKED.
            AppInfo appInfo = this.appInfoDao.queryAppInfo(this.appId);
            String pin_lock_time = appInfo.getPinLockTimeST();
            if (ApiHelper.isEmpty(pin_lock_time)) {
                ApiHelper.logInfo("--取出锁定时间--->>", "结果：" + pin_lock_time);
                pinResultVo.setResultCode(PinResultCode.SAR_PIN_LOCKED.code);
                return pinResultVo;
            }

            ApiHelper.logInfo("----时间locktime----->", "结果：" + pin_lock_time);
            // Unlock only once the recorded lock time has run out
            boolean isLockTimeOut = TimeUtils.isExpired(pin_lock_time);
            ApiHelper.logInfo("----时间校验结果----->", "结果：" + isLockTimeOut);
            if (isLockTimeOut) {
                int unlockResult = this.deviceApi.unlockPin(this.handle, retCount);
                ApiHelper.logInfo("----解锁结果----->", "结果：" + unlockResult);
                if (unlockResult == PinResultCode.SAR_OK.code) {
                    // Clearing the timestamp keeps an old expired time from unlocking the PIN
                    // again after a later lock.
                    appInfo.setPinLockTimeST("");
                    this.appInfoDao.updateAppInfo(appInfo);
                    pinResultVo.setResultCode(unlockResult);
                } else {
                    pinResultVo.setResultCode(PinResultCode.SAR_PIN_LOCKED.code);
                }
            } else {
                pinResultVo.setResultCode(PinResultCode.SAR_PIN_LOCKED.code);
            }
        }

        // Set on every path, including the unlocked path where no result code has been set.
        pinResultVo.setRemainRetryCount(retCount);
        return pinResultVo;
    }

    /**
     * Hashes the PIN with the handle, verifies it on the device and maps the device code to a
     * ResultCode. When checkLock is 0, the lock state is refreshed first, and a locked PIN returns
     * without touching the device. Any other value skips that check, as checkPinInteractive does
     * after its own refresh.
     */
    public PinResultVo verifyPin(String pin, int checkLock) {
        Integer remainRetryCount = new Integer(200);
        int retCode = 0;
        PinResultVo pinResultVo = new PinResultVo();

        if (checkLock == 0) {
            pinResultVo = refreshPinLock();
            pinStatus = pinResultVo.getResultCode();
            ApiHelper.logInfo("------isPinLock----->", "结果：" + pinStatus);
            ApiHelper.logInfo("------remainRetryCount--------->", "remainRetryCount值为：" + pinResultVo.getRemainRetryCount());
            if (pinStatus == PinResultCode.SAR_PIN_LOCKED.code) {
                pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.code);
                pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.description + "，请在24小时后重试！");
                return pinResultVo;
            }
        }

        // Only the hash goes to the device and into the result; the plain PIN is not logged.
        String pinHash = MKeyManager.hashString(pin, this.handle);

        ApiHelper.logInfo("----pinHash--->>", "pinHash:***");
        retCode = this.deviceApi.verifyPin(this.handle, pinHash, remainRetryCount);
        ApiHelper.logInfo("----验pin--->>", "结果码:" + retCode + "====>次数：" + remainRetryCount);
        if (retCode == PinResultCode.SAR_OK.code) {
            pinResultVo.setResultCode(ResultCode.SAR_OK.code);
            pinResultVo.setResultDesc(ResultCode.SAR_OK.description);
            pinResultVo.setSetPin(pinHash);
            pinResultVo.setRemainRetryCount(remainRetryCount);
        } else if (retCode == PinResultCode.SAR_PIN_INCORRECT.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description + "，还可输入" + remainRetryCount + "次");
        } else if (retCode == PinResultCode.SAR_PIN_LOCKED.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.description + "，请在24小时后重试！");

            // Records when the lock began, so a later refreshPinLock can compare it with
            // TimeUtils.isExpired and unlock the PIN.
            AppInfo AppInfo = this.appInfoDao.queryAppInfo(this.appId);

            // A 14-digit year-month-day-hour-minute-second stamp in local time, the string later
            // read back as pin_lock_time.
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = dFormat.format(new Date());

            ApiHelper.logInfo("----获取到的系统时间------->>", dateString);
            AppInfo.setPinLockTimeST(dateString);
            this.appInfoDao.updateAppInfo(AppInfo);

            ApiHelper.logInfo("--取出锁定时间--->>", "入参：" + this.appId);
            ApiHelper.logInfo("----测试数据系统时间是否保存成功------->>", "结果：" + this.appInfoDao.queryAppInfo(this.appId).getPinLockTimeST());
        } else if (retCode == PinResultCode.SAR_PIN_INVALID.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description);
        }
        return pinResultVo;
    }

    @Override
    public void finalize() {
    }


    /**
     * <p> 修改PIN码</p>
     *
     * @param old_pin 原始PIN码
     * @param new_pin 新PIN码
     */
    public final PinResultVo changePin(String old_pin, String new_pin) {
        int retCode = 0;
        // User-log outcome flag: it stays 2 unless the device returns SAR_OK, which sets it to 1.
        int resultCode = 2;
        Integer remainRetryCount = Integer.valueOf(200);

        String newPinHash = MKeyManager.hashString(new_pin, (Long) null);
        String oldPinHash = MKeyManager.hashString(old_pin, (Long) null);
        ApiHelper.logInfo("---oldPinHash-1-->>", "***");
        ApiHelper.logInfo("---newPinHash-2-->>", "***");
        retCode = this.deviceApi.changePin(this.handle, oldPinHash, newPinHash, remainRetryCount);
        ApiHelper.logInfo("---------修改pin的结果--------->>", "..." + retCode);
        ApiHelper.logInfo("---------剩余次数--------->>", "..." + remainRetryCount);

        PinResultVo pinResultVo = new PinResultVo();
        if (retCode == PinResultCode.SAR_OK.code) {
            ApiHelper.logInfo("---ChangePIN--->>", "结果：" + retCode);
            pinResultVo.setResultCode(ResultCode.SAR_OK.code);
            pinResultVo.setResultDesc(ResultCode.SAR_OK.description);
            pinResultVo.setSetPin(newPinHash);
            pinResultVo.setRemainRetryCount(remainRetryCount);

            resultCode = 1;
        } else if (retCode == PinResultCode.SAR_PIN_INCORRECT.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description + "，还可输入" + remainRetryCount + "次");
        } else if (retCode == PinResultCode.SAR_PIN_LOCKED.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.description + "，请在24小时后重试！");
        } else if (retCode == PinResultCode.SAR_PIN_INVALID.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description);
        }
        // The mapped result code as lowercase hex for the log, for example 255 becomes "ff".
        String strCode = Integer.toString(pinResultVo.getResultCode(), 16);
        ApiHelper.addUserLog(this.appId, this.certType, this.appName, this.keyType, resultCode, strCode, pinResultVo.getResultDesc());
        return pinResultVo;
    }


    /**
     * Must run before the PIN methods, because they all read handle and appId, and appId starts as
     * a placeholder.
     */
    public void setCertInfo(long appHandle, String appId, String appName, String certId, String certType) {
        this.handle = appHandle;
        this.appId = appId;
        this.certId = certId;
        this.appName = appName;
        this.certType = certType;
    }

    /**
     * Pin码校验
     *
     * @param object 回调类
     */
    @SuppressWarnings("static-access")
    public void checkPin(CheckPinResultCallBack object) {
        // Retry-count argument for the cached verify; the success path copies it into the result.
        Integer auth_retryCount = Integer.valueOf(201);
        AppInfo appInfo = this.appInfoDao.queryAppInfo(this.appId);
        String cache_pin = appInfo.getPinCacheTimeST();

        // The stored PIN hash, which is verified directly on the cached path so the user is not
        // asked for the PIN.
        String set_pin = appInfo.getPin();
        ApiHelper.logInfo("-------从数据库里拿时间----------->>", "..." + cache_pin);
        // Without a still valid cache time the user has to enter the PIN
        if (ApiHelper.isEmpty(cache_pin) || TimeUtils.isExpired(cache_pin)) {
            checkPinInteractive(object);
            return;
        }

        // Unlike verifyPin, this path skips refreshPinLock and sends the cached hash straight to
        // the device.
        this.pinStatus = this.deviceApi.verifyPin(this.handle, set_pin, auth_retryCount);
        PinResultVo pinResultVo = new PinResultVo();
        if (this.pinStatus == PinResultCode.SAR_OK.code) {
            pinResultVo.setResultCode(ResultCode.SAR_OK.code);
            pinResultVo.setResultDesc(ResultCode.SAR_OK.description);

            pinResultVo.setSetPin(set_pin);
            pinResultVo.setRemainRetryCount(auth_retryCount);
            pinResultVo.setCacheEffective(true);
        } else if (this.pinStatus == PinResultCode.SAR_PIN_INCORRECT.code) {
            // This branch sets the raw device code, not a ResultCode, and shows a short toast
            // (duration 0) instead of a description.
            pinResultVo.setResultCode(this.pinStatus);
            Toast.makeText(this.context, "Pin码输入错误,还可输入" + auth_retryCount + "次", 0).show();
        } else if (this.pinStatus == PinResultCode.SAR_PIN_LOCKED.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_LOCKED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_LOCKED.description);
        } else if (this.pinStatus == PinResultCode.SAR_PIN_INVALID.code) {
            pinResultVo.setResultCode(ResultCode.SAR_PIN_VERIFY_FAILED.code);
            pinResultVo.setResultDesc(ResultCode.SAR_PIN_VERIFY_FAILED.description);
        }

        // The callback runs for every device code on the cached path, even when no branch matched
        // and the result is blank.
        object.checkPinResultCallBack(this.context, pinResultVo);
        return;
    }

    /**
     * Opens the PIN input screen only when refreshPinLock reports SAR_OK. On a lock it shows a
     * toast and closes the input activity. Any other status does nothing.
     */
    public void checkPinInteractive(final CheckPinResultCallBack object) {
        ApiHelper.logInfo("------结果描述----->", "1");

        PinResultVo result = this.refreshPinLock();
        int pinStatus = result.getResultCode();
        ApiHelper.logInfo("------isPinLock----->", "结果：" + pinStatus);
        ApiHelper.logInfo("------remainRetryCount--------->", "remainRetryCount值为：" + result.getRemainRetryCount());
        if (pinStatus == PinResultCode.SAR_OK.code) {
            ApiHelper.logInfo("------结果描述----->", "2");

            pinChecker.startPinInput(this.context, new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    ApiHelper.logInfo("------结果描述----->", "3");

                    // The input screen sends its choice through setPin. An empty string starts a
                    // PIN reset, "1" ends the flow with no action, and any other value is treated
                    // as the entered PIN.
                    String set_pin = pinResultVo.getSetPin();
                    pinResultVo.setCacheEffective(false);
                    if (set_pin.equals("")) {
                        // Switches the shared context to the input screen's context so the reset
                        // screen and its toasts use it.
                        CertPinManager.this.context = context;
                        ResetPinResultCallBack callback = new ResetPinResultCallBack() {
                            @Override
                            public void callBackResetPin(Context context, PinResultVo pinResultVo) {
                                if (pinResultVo.getResultCode() == 0) {
                                    Toast.makeText(context, "修改pin码成功", 1).show();
                                    ChangePinActivity.closeActivity();
                                } else {
                                    Toast.makeText(context, pinResultVo.getResultDesc(), 1).show();
                                }
                            }
                        };
                        ApiHelper.logInfo("------结果描述----->", "4");
                        CertPinManager.this.hashedCertId = ApiHelper.getAsyAlgName(CertPinManager.this.certId);
                        CertPinManager.this.pinChecker.startPinReset(CertPinManager.this.context, new ResetPinCallback(CertPinManager.this, callback));
                    } else if ((!set_pin.equals("1"))) {
                        ApiHelper.logInfo("------结果描述----->", "4");
                        // A non-OK result from the input screen goes straight to the caller
                        // without a device verify.
                        if (pinResultVo.getResultCode() != ResultCode.SAR_OK.code)
                            object.checkPinResultCallBack(CertPinManager.this.context, pinResultVo);
                        else {
                            // Passes checkLock 1 because the lock state was already refreshed
                            // before the input screen opened.
                            pinResultVo = verifyPin(set_pin, 1);
                            int pinStatus = pinResultVo.getResultCode();
                            ApiHelper.logInfo("------结果描述----->", "-->>" + pinStatus);
                            if (pinStatus == ResultCode.SAR_PIN_LOCKED.code) {
                                Toast.makeText(CertPinManager.this.context, "证书密码已锁定，请在24小时后重试！", 0).show();
                            } else if (pinStatus == ResultCode.SAR_PIN_VERIFY_FAILED.code) {
                                // Returns before closeActivity so the input screen stays open for
                                // another attempt.
                                Toast.makeText(context, pinResultVo.getResultDesc(), 0).show();
                                return;
                            } else if (pinStatus == ResultCode.SAR_OK.code) {
                                ApiHelper.logInfo("------checkWithPin结果描述----->", "-->>成功");
                                object.checkPinResultCallBack(CertPinManager.this.context, pinResultVo);
                            } else {
                                return;
                            }
                            // Reached only after the locked toast or a successful callback; the
                            // other outcomes have already returned.
                            InputPinActivity.closeActivity();
                        }
                    }
                }
            });
        } else if (pinStatus == PinResultCode.SAR_PIN_LOCKED.code) {
            Toast.makeText(this.context, "证书密码已锁定，请在24小时后重试！", 0).show();
            InputPinActivity.closeActivity();
            return;
        }
    }
}
