package app.cert.apply;

import app.cert.parse.ApplicationDao;
import app.cert.parse.CertParser;
import app.cert.parse.CryptoDevice;
import app.config.ApiHelper;
import app.config.ResultCode;
import app.crypto.sof.api.KeyHolder;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-container state that the static helpers and instance methods share. Lookups report
 * failures through ApiHelper.lastResultCode and a null return rather than by throwing.
 */
public class CertApplier implements KeyHolder {

    public String extraInfo;

    public int state;
    /**
     * 存放日志中使用的功能序号
     */
    public int stage;
    /**
     * Written by checkCertExists from algorithm; it is stale until that method runs.
     */
    public String algorithm2;

    public Long containerHandle;
    public String appName;
    public String containerName;
    public String userName;
    public String algorithm;

    public User user;

    /**
     * 最后生成的CSR, 结果类, 包括错误信息在内
     */
    public GenCSRResultVo csrResult;

    /**
     * Consumed once by generateCsr in WTC mode, which resets it to false.
     */
    public boolean firstPinFlag = false;



    // -------------------------- Service

    /**
     * 证书导出服务
     */
    public CryptoDevice certExporter;
    /**
     * 容器与证书等基本数据库操作
     */
    public ApplicationDao containerStore;
    /**
     * 证书解析等基本数据操作
     */
    public CertParser certParser;

    /**
     * 该函数生成csr，直接调用Service层的CSR应用
     *
     * @param userResult       生成个人CSR之后的回调函数
     * @param enterpriseResult 生成企业CSR之后的回调函数
     */
    public static void generateCsr(CertApplier applier, String userName, String certID,
                                   String certMode, String certServer, byte[] pin, Integer retryCount,
                                   GenUserCSRCallBack userResult, GenEnterpriseCSRCallBack enterpriseResult) {


        String asyAlgName = ApiHelper.getAsyAlgName(applier.algorithm);
        int algType = ApiHelper.getAsyAlgCode(applier.algorithm);
        // 门限算法使用固定的算法标识
        if ("THRESHOLD".equals(asyAlgName)) {
            // For threshold keys the code from getAsyAlgCode is replaced by this fixed identifier.
            // The same asyAlgName test later also triggers the container update.
            algType = 131328;
        }
        String csr = applier.certParser.generateCsr(applier.containerHandle, certID, 2, pin, retryCount, userName, algType, 0);

        // On an empty CSR both non-null callbacks still fire, with the failure code set on the
        // shared csrResult, and the log records status 2.
        if (ApiHelper.isEmpty(csr)) {
            applier.csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.code);
            applier.csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.desc);
            if (userResult != null) {
                userResult.genUserCSRCallBack(applier.csrResult);
            }
            if (enterpriseResult != null) {
                enterpriseResult.genEnterpriseCSRCallBack(applier.csrResult);
            }
            ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 2, ResultCode.SAR_CSR_GEN_FAILED.code + "", ResultCode.SAR_CSR_GEN_FAILED.desc);
        }
        else {
            // The application record for appName must exist, because its result is dereferenced
            // without a null check.
            String applicationNo = applier.containerStore.findApplication(applier.appName).getApplicationNo();
            ApiHelper.logInfo("------\u83b7\u53d6\u6570\u636e\u5e93\u4e2d\u7684\u5e94\u7528\u7f16\u53f7---->>", "\u5e94\u7528\u7f16\u53f7" + applicationNo);
            ApiHelper.logInfo("------\u751f\u6210\u7684CSR---->>", "\u8be5\u503c" + csr);

            // csrResult is filled before the callbacks so they receive the code, CSR and
            // application number together. It must be non-null before generateCsr is called.
            applier.csrResult.setResultCode(ResultCode.SAR_OK.code);
            applier.csrResult.setResultDesc(ResultCode.SAR_OK.desc);
            applier.csrResult.setCsr(csr);
            applier.csrResult.setApplicationNo(applicationNo);

            // Threshold containers get -1L, -1 and certServer written before any callback runs. A
            // callback therefore already sees the updated container row.
            if ("THRESHOLD".equals(asyAlgName)) {
                applier.containerStore.updateContainerInfo(applier.appName, applier.containerName, -1L, -1, certServer);
            }

            if (userResult != null) {
                ApiHelper.logInfo("---------->", "\u751f\u6210\u7528\u6237csr\u56de\u8c03");
                // When a user callback is given, applier.user must be non-null, because toString
                // is called on it here.
                ApiHelper.logInfo("---genKeyPair--->>", "user:" + applier.user.toString());
                userResult.genUserCSRCallBack(applier.csrResult);
            }
            if (enterpriseResult != null) {
                enterpriseResult.genEnterpriseCSRCallBack(applier.csrResult);
            }

            // In WTC mode a set firstPinFlag only clears itself and skips storing certID. Only
            // later calls, with the flag already false, write certID for appName.
            if ("WTC".equals(certMode)) {
                if (applier.firstPinFlag) {
                    applier.firstPinFlag = false;
                } else {
                    applier.containerStore.updateCertId(applier.appName, certID);
                }
            }

            // stage is whatever the caller set beforehand; this method never assigns it.
            ApiHelper.addUserLog(applier.appName, applier.containerName, applier.userName, applier.stage, 1, ResultCode.SAR_OK.code + "", "\u6210\u529f");
        }
    }

    /**
     * certType 0 updates the info through the instance method. Any other value goes through
     * updateCert with extraInfo and a callback carrying every argument.
     */
    public static void updateCertInfo(CertApplier applier, boolean itsOldCert,
                                      String appCertMode, long duration, String containerName,
                                      int certType, UpdateUserInfoCallBack userResult, UpdateEntInfoCallBack enterpriseResult) {
        if (certType == 0) {
            applier.updateCertInfo(itsOldCert, appCertMode, duration, containerName, userResult, enterpriseResult);
        } else {

            applier.updateCert(applier.extraInfo, appCertMode, new UserCertApplyCallback(applier, itsOldCert, appCertMode,
                    duration, containerName, userResult, enterpriseResult));
        }
    }

    /**
     * 检查参数，并根据容器信息判断证书是否已经存在
     *
     * @param param
     * @return 容器不存在时返回null
     */
    public final ResultVo checkCertExists(Map<String, Object> param) {
        // algorithm2 is refreshed on every call, even when the parameters then fail validation.
        algorithm2 = ApiHelper.getAsyAlgName(algorithm);
        ResultVo resultVo = ApiHelper.validateParams(param);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
            ApiHelper.logInfo("----------containerInfo---------->", "\u5224\u65ad\u5bb9\u5668\u662f\u5426\u5b58\u5728" + containerInfo);
            if (containerInfo == null) {
                resultVo = null;
            } else if (containerInfo.getIsCertExist() == 1) {
                resultVo.setResultCode(ResultCode.SAR_CERT_EXIST.code);
                resultVo.setResultDesc(ResultCode.SAR_CERT_EXIST.desc);
            } else {
                resultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.code);
                resultVo.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.desc);
            }
        }

        return resultVo;
    }


    /**
     * 获取证书的摘要
     *
     * @return
     */
    public String getCertSummary() {

        stage = 18;
        return exportCert(false);
    }

    /**
     * 获取证书基本信息
     *
     * @param certInfoType 取出证书信息的哪一项
     * @return
     */
    public String getCertInfo(int certInfoType) {

        stage = 19;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The value is validated under the key "userInfoType", not "certInfoType".
        paramMap.put("userInfoType", certInfoType);
        ResultVo resultVo = ApiHelper.validateParams(paramMap);
        ApiHelper.logInfo("------\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--------->", resultVo.getResultCode() + "");
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            boolean certExist = containerStore.isCertExist(appName, containerName);
            ApiHelper.logInfo("\u5224\u65ad\u5bb9\u5668\u3001\u8bc1\u4e66\u751f\u6210\u6807\u8bc6", "\u8fd4\u56de\u7684\u7ed3\u679c" + certExist);
            if (certExist) {
                byte[] buffer = new byte[2048];
                Integer bufferLen = 210;

                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "---\u5bb9\u5668\u53e5\u67c4--->>>" + containerHandle);
                //按私钥格式导出证书数据


                int rv = certExporter.exportCertificate(containerHandle, true, buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "----\u5bfc\u51fa\u8bc1\u4e66--->>>" + rv);

                // The export result is encoded and logged before rv is checked, so the log also
                // holds the buffer contents after a failed export.
                String base64Cert = ApiHelper.base64EncodePrefix(buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u8bc1\u4e66base64-->>>" + base64Cert);
                if (rv == 0) {
                    CertInfo certInfo = null;

                    // Only the first bufferLen bytes of the 2048-byte buffer are copied for
                    // parsing, so bufferLen must stay within 0..2048.
                    byte[] cert = new byte[bufferLen];
                    System.arraycopy(buffer, 0, cert, 0, bufferLen);
                    certInfo = certParser.parseCert(cert);

                    if (certInfo != null) {

                        ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u57fa\u672c\u4fe1\u606f--->>>", "----\u89e3\u6790\u8bc1\u4e66--->>>" + certInfo.getSerial());
                        // The last result is set to SAR_OK before the switch. So an unrecognised
                        // certInfoType returns null while the last result still reads SAR_OK.
                        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_OK.desc;
                        // In this method result codes are written to the user log in hexadecimal.
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 1,
                                Integer.toString(ResultCode.SAR_OK.code, 16),
                                ResultCode.SAR_OK.desc);
                        CertDN issueDn = certInfo.getIssuer();
                        CertDN subjectDn = certInfo.getSubject();
                        // Cases 1–3 read whole-certificate fields, 4–10 the issuer, 11–12 the
                        // validity dates and 13–19 the subject. There is no case 17, so 17 and
                        // anything outside 1–19 return null.
                        switch (certInfoType) {
                            case 1:
                                return certInfo.getVersion();
                            case 2:
                                return certInfo.getSubjectCN();
                            case 3:
                                return certInfo.getSerial();
                            case 4:
                                return issueDn == null ? "" : certInfo.getIssuer().getCN();
                            case 5:
                                return issueDn == null ? "" : certInfo.getIssuer().getOrg();
                            case 6:
                                return issueDn == null ? "" : certInfo.getIssuer().getOU();
                            case 7:
                                return issueDn == null ? "" : certInfo.getIssuer().getS();
                            case 8:
                                return issueDn == null ? "" : certInfo.getIssuer().getCommonName();
                            case 9:
                                return issueDn == null ? "" : certInfo.getIssuer().getL();
                            case 10:
                                return issueDn == null ? "" : certInfo.getIssuer().getEmail();
                            case 11:
                                return certInfo.getStartDate();
                            case 12:
                                return certInfo.getEndDate();
                            case 13:
                                return subjectDn == null ? "" : subjectDn.getCN();
                            case 14:
                                return subjectDn == null ? "" : subjectDn.getOrg();
                            case 15:
                                return subjectDn == null ? "" : subjectDn.getOU();
                            case 16:
                                return subjectDn == null ? "" : subjectDn.getS();
                            case 18:
                                return subjectDn == null ? "" : subjectDn.getL();
                            case 19:
                                return subjectDn == null ? "" : subjectDn.getEmail();
                            default:
                                return null;
                        }
                    } else {
                        ApiHelper.lastResultCode = ResultCode.SAR_CERT_INFO_GET_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_CERT_INFO_GET_FAILED.desc;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                Integer.toString(
                                        ResultCode.SAR_CERT_INFO_GET_FAILED.code,
                                        16),
                                ResultCode.SAR_CERT_INFO_GET_FAILED.desc);
                        return null;
                    }

                } else {
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXPORT_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXPORT_FAILED.desc;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(
                                    ResultCode.SAR_CERT_EXPORT_FAILED.code,
                                    16),
                            ResultCode.SAR_CERT_EXPORT_FAILED.desc);
                    return null;
                }

            } else {
                ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.desc;
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code, 16),
                        ResultCode.SAR_CERT_NOT_EXIST.desc);
                return null;
            }

        } else {
            // Parameter validation failures set the last result but write no user log entry.
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }
    }

    /**
     * 拼接证书主题项，个人信息优先于企业信息
     *
     * @param user 个人信息
     * @param ent  企业信息
     * @return
     */
    public final String buildSubjectDn(User user, Enterprise ent) {
        String strInfo = "";
        String label = "";
        if (user != null) {
            strInfo += "commonName," + user.getUserName() + ";";
            if (!ApiHelper.isEmpty(user.getUnit())) {
                strInfo += "organizationalUnitName," + user.getUnit() + ";";
            }
            if (!ApiHelper.isEmpty(user.getOrg())) {
                strInfo += "organizationName," + user.getOrg() + ";";
            }
            if (!ApiHelper.isEmpty(user.getCity())) {
                strInfo += "localityName," + user.getCity() + ";";
            }
            if (!ApiHelper.isEmpty(user.getProvince())) {
                strInfo += "stateOrProvinceName," + user.getProvince() + ";";
            }
            if (!ApiHelper.isEmpty(user.getCountry())) {
                strInfo += "countryName," + user.getCountry() + ";";
            } else {
                strInfo += "countryName," + "CN" + ";";
            }
            label = "-------\u4e2a\u4eba\u4e3b\u9898\u9879-------->";
        } else if (ent != null) {
            // Enterprise items come in a different order from user items: locality precedes unit
            // and organization.
            strInfo += "commonName," + ent.getEntName() + ";";
            if (!ApiHelper.isEmpty(ent.getCity())) {
                strInfo += "localityName," + ent.getCity() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getContactUnit())) {
                strInfo += "organizationalUnitName," + ent.getContactUnit() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getContactOrg())) {
                strInfo += "organizationName," + ent.getContactOrg() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getProvince())) {
                strInfo += "stateOrProvinceName," + ent.getProvince() + ";";
            }
            if (!ApiHelper.isEmpty(ent.getCountry())) {
                strInfo += "countryName," + ent.getCountry() + ";";
            } else {
                strInfo += "countryName," + "CN" + ";";
            }
            label = "-------\u4f01\u4e1a\u4e3b\u9898\u9879-------->";
        } else {
            return strInfo;
        }

        ApiHelper.logInfo(label, strInfo);
        return strInfo;
    }

    /**
     * 根据OID, 返回证书中特定的扩展信息
     *
     * @param oid 特定oid
     * @return
     */
    public String getExtensionByOid(String oid) {

        stage = 20;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("oid", oid);
        ResultVo resultVo = ApiHelper.validateParams(paramMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.code) {
            if (containerStore.isCertExist(appName, containerName)) {
                byte[] buffer = new byte[2048];
                Integer bufferLen = 381;

                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u9879\u4fe1\u606f--->>>", "---\u5bb9\u5668\u53e5\u67c4--->>>" + containerHandle);
                //按私钥格式导出证书数据
                int rv = certExporter.exportCertificate(containerHandle, true, buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u5bfc\u51fa\u8bc1\u4e66--->>>" + rv);

                String base64Cert = ApiHelper.base64EncodePrefix(buffer, bufferLen);
                ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u8bc1\u4e66base64-->>>" + base64Cert);
                if (rv == 0) {


                    // The extension is read straight from buffer using bufferLen, with no trimmed
                    // copy.
                    String info = certParser.getCertExtension(buffer, bufferLen, oid);
                    ApiHelper.logInfo("----\u83b7\u53d6\u8bc1\u4e66\u6269\u5c55\u4fe1\u606f--->>>", "----\u83b7\u53d6\u6269\u5c55\u4fe1\u606f--->>>" + rv);
                    // An empty extension value counts as a failure, the same as a missing one.
                    if (ApiHelper.isEmpty(info)) {
                        ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.desc;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                                Integer.toString(
                                        ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code),
                                ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.desc);
                        System.out.println("-----testGetCertInfoByOid--->>1");

                        return null;
                    } else {
                        ApiHelper.lastResultCode = ResultCode.SAR_OK.code;
                        ApiHelper.lastResultDesc = ResultCode.SAR_OK.desc;
                        ApiHelper.addUserLog(appName, containerName, userName, stage, 1,
                                Integer.toString(ResultCode.SAR_OK.code),
                                ResultCode.SAR_OK.desc);
                        return info;
                    }

                } else {
                    // A failed export is reported here as an extension read failure, not as
                    // SAR_CERT_EXPORT_FAILED.
                    ApiHelper.lastResultCode = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code;
                    ApiHelper.lastResultDesc = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.desc;
                    ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                            Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.code),
                            ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.desc);
                    System.out.println("-----testGetCertInfoByOid--->>2");
                    return null;
                }

            } else {
                ApiHelper.lastResultCode = ResultCode.SAR_CERT_NOT_EXIST.code;
                ApiHelper.lastResultDesc = ResultCode.SAR_CERT_NOT_EXIST.desc;
                ApiHelper.addUserLog(appName, containerName, userName, stage, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.code),
                        ResultCode.SAR_CERT_NOT_EXIST.desc);
                System.out.println("-----testGetCertInfoByOid--->>3");
                return null;
            }

        } else {

            // As in getCertInfo, invalid parameters leave no user log entry.
            ApiHelper.lastResultCode = resultVo.getResultCode();
            ApiHelper.lastResultDesc = resultVo.getResultDesc();
            return null;
        }

    }

}
