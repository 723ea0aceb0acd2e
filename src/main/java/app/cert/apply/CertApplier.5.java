package app.cert.apply;

import android.content.Context;
import app.cert.parse.ApplicationDao;
import app.config.ApiHelper;
import app.config.ResultCode;
import app.cert.apply.CertPinManager;
import app.crypto.sof.api.KeyHolder;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;

/**
 * Drives certificate application, CSR generation, info updates and reissue for one application
 * container. Most entry points first set state fields (stage, keyUsage, enterprise or user) and
 * then hand off to a shared step that reads those fields. The markers "WTNC" and "WTC" are passed
 * in place of a PIN and choose how the PIN step runs.
 */
public class CertApplier implements KeyHolder {
    public Context context;

    public int algType;

    public ApplyCertResultVo applyResult;

    public String appName;

    // 容器名称
    public String containerName;
    // 证书算法
    public String algorithm;
    // 证书申请号
    public String certApplyNo;
    // 应用句柄
    public Long appHandle;
    // 用户CN
    public String caName;
    public int state;
    // 企业及个人信息
    public Enterprise enterprise;
    public User user;

    // 个人信息副本
    public User adminUser;
    // 修改信息时传入的pin
    public String extraInfo;

    /**
     * generateCsr casts this to CertPinManagerImpl, so any other implementation fails there with a
     * ClassCastException.
     */
    public CertPinManager pinHandler;
    // 证书有效期
    public int keyUsage;
    // 判断申请的是否是双证数字证书
    public boolean isDouble;
    // 状态阶段
    public int stage;

    // pkcs10返回结果
    public GenCSRResultVo csrResult;
    //证书公钥算法
    public String asyAlgorithm;

    public String userName;

    /**
     * generateCsr queries this by appName when no AppInfo is passed in.
     */
    public ApplicationDao containerStore;

    /**
     * 生成CSR
     */

    public final void generateCsr(AppInfo appInfo, final boolean isDouble, final String pin, final String strSymAlg,
                                  final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // When appInfo is null, the stored record for appName is used, so appName must already be
        // set.
        AppInfo appInfoHolder;
        if (appInfo == null) {
            appInfoHolder = containerStore.queryAppInfo(appName);
        } else {
            appInfoHolder = appInfo;
        }

        // An isPinSet value of 0 means a PIN is set here first; any other value means the existing
        // PIN is checked. Both paths end in generateCsrAfterPin.
        if (appInfoHolder.getIsPinSet() == 0) {
            // For the two markers, setPin receives null instead of the marker. Only a real PIN
            // string is passed through.
            if ("WTNC".equals(strSymAlg) || "WTC".equals(strSymAlg)) {
                setPin(null, new SetPinResultCallBack() {
                    @Override public void setPinResultCallBack(Context context, PinResultVo vo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, vo, userCallBack, enterpriseCallBack);
                    }
                });
            } else {
                setPin(strSymAlg, new SetPinResultCallBack() {
                    @Override public void setPinResultCallBack(Context context, PinResultVo vo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, vo, userCallBack, enterpriseCallBack);
                    }
                });
            }
        } else {
            // "WTNC" uses the interactive check and "WTC" the non-interactive one. Both continue
            // asynchronously in their callbacks.
            if ("WTNC".equals(strSymAlg)) {
                ((CertPinManagerImpl) pinHandler).checkPinInteractive(new CheckPinResultCallBack() {
                    @Override public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
                    }
                });
            } else if ("WTC".equals(strSymAlg)) {
                ((CertPinManagerImpl) pinHandler).checkPin(new CheckPinResultCallBack() {
                    @Override public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                        generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
                    }
                });
            } else {
                // A literal PIN is verified synchronously, and generateCsrAfterPin runs on the
                // same thread.
                PinResultVo pinResultVo = ((CertPinManagerImpl) pinHandler).verifyPin(strSymAlg, 0);
                generateCsrAfterPin(isDouble, pin, strSymAlg, pinResultVo, userCallBack, enterpriseCallBack);
            }
        }
    }

    /**
     * 申请企业证书
     * 
     * @param enterprise
     * 企业信息大对象
     * @param months
     * 申请证书的使用期限
     */
    public void applyEnterpriseCert(Enterprise enterprise, int months, String legalName,
                                    ApplyEnterpriseCertCallBack enterpriseCallBack) {

        // applyCert reads keyUsage and not its own arguments, so it must be set before the call.
        this.keyUsage = months;
        stage = 8;

        this.enterprise = enterprise;
        // Clearing user keeps the stored state to exactly one subject. Later steps branch on which
        // of enterprise or user is non-null.
        this.user = null;

        applyCert(enterprise, null, "WTNC", enterpriseCallBack, null);
    }

    /**
     * 申请证书
     */
    public final void applyCert(Enterprise enterprise, User user, final String pin,
                                ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack) {
        // A fresh result object on every call, so a code from an earlier run never leaks into this
        // one.
        applyResult = new ApplyCertResultVo();
        ApiHelper.logInfo("获取签名类实例certApplyNO:", certApplyNo + "初始化通过");
        ApiHelper.logInfo("获取签名类实例应用句柄值:", appHandle + "初始化通过");
        ApiHelper.logInfo("获取签名类实例userCN:", caName + "初始化通过");
        ApiHelper.logInfo("获取签名类实例algorithm:", algorithm + "初始化通过");
        // 容器名由certApplyNo、caName和algorithm生成
        containerName = MKeyManager.hashString(certApplyNo + caName + algorithm, (Long) null);

        ApiHelper.logInfo("---------->", "进入申请证书流程，容器名：" + containerName);

        ApiHelper.logInfo("---------->", "进入申请证书流程");

        ApiHelper.logInfo("----pin------>", "******");

        // The network check comes before validation. A callback fires only when exactly one of
        // enterprise or user is non-null; with both or neither, the method returns silently.
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            if (enterprise != null && user == null) {

                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
            } else if (enterprise == null && user != null) {

                userCallBack.applyUserCertCallBack(applyResult);
            }
            return;
        }

        boolean flag = true;

        // The algorithm name is resolved before validation because the dispatch below branches on
        // it.
        asyAlgorithm = ApiHelper.getAsyAlgName(algorithm);

        if (enterprise != null && user == null) {

            // This holds keyUsage, which the apply entry points set from their months argument.
            int costDays = keyUsage;

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ent", enterprise);
            map.put("month", costDays);
            map.put("pin", pin);
            map.put("applyEnterpriseCertCallBack", enterpriseCallBack);
            ResultVo result = ApiHelper.validateParams(map);
            ApiHelper.logInfo("---申请企业证书--参数检验->>", "---code:" + result.getResultCode() + "---desc:"
                                                    + result.getResultDesc());
            if (ResultCode.SAR_OK.code != result.getResultCode()) {

                applyResult = new ApplyCertResultVo();
                applyResult.setResultCode(result.getResultCode());
                applyResult.setResultDesc(result.getResultDesc());

                enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                flag = false;
            }
        } else if (enterprise == null && user != null) {

            ApiHelper.logInfo("---------->", "进入校验参数流程");
            flag = checkApplyParams(user, keyUsage, pin, userCallBack);
        } else {

            // With both or neither subject given, validation runs with no PIN and no callback. Any
            // further dispatch below needs exactly one subject.
            flag = checkApplyParams(user, keyUsage, null, null);
        }

        if (flag) {

            if (enterprise != null && user == null) {

                // Only "RSA", "SM2" and "THRESHOLD" are dispatched. Any other name ends the call
                // with no callback. An empty PIN also matches no branch.
                if ("RSA".equals(asyAlgorithm)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(enterprise, null, "WTNC", enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(enterprise, null, "WTC", enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(enterprise, null, pin, enterpriseCallBack, null);
                    }
                } else if ("SM2".equals(asyAlgorithm)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(enterprise, null, "WTNC", enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(enterprise, null, "WTC", enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(enterprise, null, pin, enterpriseCallBack, null);
                    }
                } else if ("THRESHOLD".equals(asyAlgorithm)) {
                    // algType is set before applyThresholdCert so that step sees the threshold
                    // type. All three PIN cases take the same call.
                    algType = 3;
                    if ("WTNC".equals(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    } else if ("WTC".equals(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyThresholdCert(pin, enterpriseCallBack, null);
                    }
                }
            } else if (enterprise == null && user != null) {

                if ("RSA".equals(asyAlgorithm)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(null, user, "WTNC", null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(null, user, "WTC", null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(null, user, pin, null, userCallBack);
                    }
                } else if ("SM2".equals(asyAlgorithm)) {
                    if ("WTNC".equals(pin)) {
                        applyCert2(null, user, "WTNC", null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyCert2(null, user, "WTC", null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyCert2(null, user, pin, null, userCallBack);
                    }
                } else if ("THRESHOLD".equals(asyAlgorithm)) {
                    algType = 3;
                    if ("WTNC".equals(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    } else if ("WTC".equals(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    } else if (!ApiHelper.isEmpty(pin)) {
                        applyThresholdCert(pin, null, userCallBack);
                    }
                }
            }
        }
    }

    /**
     * 申请企业证书
     * 
     * @param enterprise
     * 企业信息大对象
     * @param pin
     * 证书口令
     * @param months
     * 申请证书的使用期限
     */
    public void applyEnterpriseCertByPin(Enterprise enterprise, String pin, int months, String legalName,
                                         ApplyEnterpriseCertCallBack enterpriseCallBack) {

        this.keyUsage = months;
        stage = 8;

        this.enterprise = enterprise;
        this.user = null;

        applyCert(enterprise, null, pin, enterpriseCallBack, null);
    }

    /**
     * 生成企业pkcs10
     */
    public final void generateEnterpriseCsr(Enterprise enterprise, String pin,
                                            GenEnterpriseCSRCallBack enterpriseCallBack) {

        // stage is set before validation so that the failure log below records it.
        stage = 6;
        csrResult = new GenCSRResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            return;
        }
        ApiHelper.logInfo("----------证书类型isDouble------------->", String.valueOf(isDouble) + "....");
        ApiHelper.logInfo("--------------申请企业csr------------>", "进入csr流程");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", enterprise);
        map.put("user", pin);
        map.put("genEnterpriseCSRCallBack", enterpriseCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        // The CSR algorithm name is resolved whether or not validation passed.
        asyAlgorithm = ApiHelper.getCsrAlgName(algorithm);
        if (ResultCode.SAR_OK.code != result.getResultCode()) {
            GenCSRResultVo errorResult = new GenCSRResultVo();
            errorResult.setResultCode(result.getResultCode());
            errorResult.setResultDesc(result.getResultDesc());
            enterpriseCallBack.genEnterpriseCSRCallBack(errorResult);
            // Validation failures are written to the user log with stage 6 and status 2, after the
            // callback has been notified.
            ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                 String.valueOf(result.getResultCode()), result.getResultDesc());
        } else {
            this.enterprise = enterprise;
            // The subject DN comes from the enterprise alone. The user argument is null.
            String sDn = buildSubjectDn(null, enterprise);
            if ("WTNC".equals(pin)) {
                pin = "WTNC";
            } else if ("WTC".equals(pin)) {
                pin = "WTC";
            } else if (ApiHelper.isEmpty(pin)) {
                // An empty PIN returns the object created at the start, whose code and description
                // were never set.
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                return;
            }
            prepareCsr(sDn, pin, null, enterpriseCallBack);
        }
    }

    /**
     * 修改企业信息
     * 
     * @param userInfo
     *            企业信息
     */
    public void updateEnterpriseInfo(Enterprise userInfo, String legalName,
                                     UpdateEntInfoCallBack updateEntInfoCallBack) {

        // Unlike updateEnterpriseInfoWithPin, this creates the result object up front, so both
        // failure branches use a fresh one.
        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", userInfo);
        map.put("updateEntInfoCallBack", updateEntInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            this.enterprise = userInfo;

            // stage must be set before updateCertificate, which runs the enterprise path with the
            // "WTNC" marker.
            stage = 14;
            updateCertificate(false, "WTNC", null, updateEntInfoCallBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    /**
     * 补办企业证书
     */
    public void reapplyEnterpriseCert(Enterprise enterprise, String cert, String legalName,
                                      ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {

        ApiHelper.logInfo("---补办企业--->>", "补办弹pin不缓存");
        stage = 12;
        // The enterprise reissue always passes the "WTNC" marker. The user reissue passes "WTC".
        reApplyCert(cert, null, enterprise, "WTNC", null, reApplyEnterpriseCertCallBack);
    }

    /**
     * 修改企业信息
     * 
     * @param userInfo
     *            企业信息
     * @param pin
     *            证书口令
     */
    public void updateEnterpriseInfoWithPin(Enterprise userInfo, String pin, String legalName,
                                            UpdateEntInfoCallBack updateEntInfoCallBack) {

        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ent", userInfo);
        map.put("pin", pin);
        map.put("updateEntInfoCallBack", updateEntInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            // The PIN is kept in extraInfo before updateCertificate is called.
            extraInfo = pin;
            this.enterprise = userInfo;

            stage = 14;
            updateCertificate(false, pin, null, updateEntInfoCallBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
        }
    }

    /**
     * 补办企业证书
     * 
     * @param enterprise
     *            企业信息
     * @param pin
     *            证书口令
     */
    public void reapplyEnterpriseCertWithPin(Enterprise enterprise, String pin, String cert,
                                             String legalName,
                                             ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {

        ApiHelper.logInfo("---补办企业--->>", "补办传pin不缓存");
        stage = 12;
        reApplyCert(cert, null, enterprise, pin, null, reApplyEnterpriseCertCallBack);
    }

    /**
     * 申请个人证书
     * 
     * @param user
     * 个人证书信息描述
     * @param months
     * 证书有效期
     */
    public void applyUserCert(User user, int months, String legalName,
                              ApplyUserCertCallBack applyUserCertCallBack) {

        // Throws NullPointerException on a null user before any state is changed.
        user.toString();
        this.user = user;
        this.enterprise = null;
        this.keyUsage = months;
        stage = 7;
        // keyUsage and stage are set above because applyCert reads them from fields.
        applyCert(null, user, "WTNC", null, applyUserCertCallBack);
    }

    /**
     * 申请个人证书
     * 
     * @param user
     * 个人证书信息描述
     * @param pin
     * 证书口令
     * @param months
     * 证书有效期
     */
    public void applyUserCertByPin(User user, String pin, int months, String legalName,
                                   ApplyUserCertCallBack applyUserCertCallBack) {

        this.user = user;
        this.enterprise = null;
        this.keyUsage = months;
        stage = 7;
        applyCert(null, user, pin, null, applyUserCertCallBack);
    }

    /**
     * 生成pkcs10
     */
    public final void generateUserCsr(User user, final String pin, final GenUserCSRCallBack userCallBack) {

        // stage is set before the network check. It stays at this value even when the call returns
        // early.
        stage = 5;
        csrResult = new GenCSRResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            userCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", user);
        map.put("pin", pin);
        map.put("genUserCSRCallBack", userCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        ApiHelper.logInfo("----生成CSR校验参数---->>", "结果码：" + result.getResultCode());
        ApiHelper.logInfo("----生成CSR校验参数---->>", "结果描述：" + result.getResultDesc());
        if (ResultCode.SAR_OK.code == result.getResultCode()) {
            this.user = user;

            // A field-by-field copy kept in adminUser. Later changes to the caller's User object
            // do not reach it.
            adminUser = new User();
            adminUser.setUserName(user.getUserName());
            adminUser.setCardNo(user.getCardNo());
            adminUser.setCardType(user.getCardType());
            adminUser.setAddress(user.getAddress());
            adminUser.setCity(user.getCity());
            adminUser.setCountry(user.getCountry());
            adminUser.setEmail(user.getEmail());
            adminUser.setGender(user.getGender());
            adminUser.setMobile(user.getMobile());
            adminUser.setZipcode(user.getZipcode());
            adminUser.setUnit(user.getUnit());
            adminUser.setOrg(user.getOrg());
            adminUser.setProvince(user.getProvince());
            String sDn = buildSubjectDn(user, null);
            // Each accepted PIN case returns after prepareCsr. The callback below fires only for a
            // validation failure or an empty PIN. An empty PIN delivers the fresh object with no
            // code set.
            if ("WTNC".equals(pin)) {
                prepareCsr(sDn, "WTNC", userCallBack, null);
                return;
            } else if ("WTC".equals(pin)) {
                prepareCsr(sDn, "WTC", userCallBack, null);
                return;
            } else if (!ApiHelper.isEmpty(pin)) {
                prepareCsr(sDn, pin, userCallBack, null);
                return;
            }
        } else {

            csrResult.setResultCode(result.getResultCode());
            csrResult.setResultDesc(result.getResultDesc());

        }
        userCallBack.genUserCSRCallBack(csrResult);

    }

    /**
     * 修改个人信息
     * 
     * @param userInfo
     *            个人信息对象
     */
    public void updateUserInfo(User userInfo, String legalName,
                               UpdateUserInfoCallBack updateUserInfoCallBack) {

        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", userInfo);
        map.put("updateUserInfoCallBack", updateUserInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            this.user = userInfo;

            stage = 13;
            // The user-info update uses the "WTC" marker. The enterprise-info update uses "WTNC".
            updateCertificate(true, "WTC", updateUserInfoCallBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * 补办个人证书
     * 
     * @param user
     *              个人信息
     */
    public void reapplyUserCert(User user, String cert, String legalName,
                                ReApplyUserCertCallBack reApplyUserCertCallBack) {

        ApiHelper.logInfo("------>>", "补办弹pin缓存");
        stage = 11;
        // The plain user reissue always uses the "WTC" marker. reapplyUserCertWithPin passes the
        // caller's PIN.
        reApplyCert(cert, user, null, "WTC", reApplyUserCertCallBack, null);
    }

    /**
     * 修改个人信息
     * 
     * @param userInfo
     *            个人信息对象
     * @param pin
     *            个人口令信息
     */
    public void updateUserInfoWithPin(User userInfo, String pin, String legalName,
                                      UpdateUserInfoCallBack updateUserInfoCallBack) {

        applyResult = new ApplyCertResultVo();
        if (!ApiHelper.isNetworkConnected(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.code);
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.desc);
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user", userInfo);
        map.put("pin", pin);
        map.put("updateUserInfoCallBack", updateUserInfoCallBack);
        ResultVo result = ApiHelper.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.code) {
            // As on the enterprise side, the PIN is kept in extraInfo before updateCertificate,
            // with stage 13 for the user path.
            extraInfo = pin;
            this.user = userInfo;

            stage = 13;
            updateCertificate(true, pin, updateUserInfoCallBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
        }
    }

    /**
     * 补办个人证书
     * 
     * @param user
     *              个人信息
     * @param pin
     *              个人口令
     */
    public void reapplyUserCertWithPin(User user, String pin, String cert, String legalName,
                                       ReApplyUserCertCallBack reApplyUserCertCallBack) {

        ApiHelper.logInfo("------>>", "补办传pin不缓存");
        stage = 11;
        reApplyCert(cert, user, null, pin, reApplyUserCertCallBack, null);
    }

}
