/*
 * Mutable result carrier that CertMethod's operations fill and pass to
 * SDCAMobileshieldResultCallback.onResult. One class serves every operation, so a result sets only
 * the fields its operation needs. The certificate, data, P10 and id strings start as empty
 * strings. resultMsg, signData, data, cert_array and both lists start as null, so readers must
 * null-check them. resultCode defaults to 0, the value SDCA_getP7SignDataInfo uses for success.
 */
package com.jalletec.sjd.mylibrary;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertResultVo {
    // 证书链信息
    public JSONArray cert_array;
    public String signCert = "";
    public String encCert = "";
    public String encData = "";
    public String plainData = "";
    public String P10 = "";
    // 注册码
    public String registerId = "";
    // 改变码
    public String changeId = "";

    /**
     * 0 means success on the SDCA_getP7SignDataInfo path; any other value there is copied from the
     * key object's last error.
     */
    public int resultCode;
    public String resultMsg;
    /**
     * Set independently of resultCode; neither setter updates the other.
     */
    public boolean result;
    public String signData;

    // 验签数据、加密数据、记录验签数据
    public JSONObject data;

    // 客户信息
    public List<CertInfoVO> certlist;
    /**
     * The inner List is a raw type, so its element types are not checked.
     */
    public List<List> list;

    public JSONArray getCert_array() {
        return cert_array;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncData() {
        return encData;
    }

    public String getPlainData() {
        return plainData;
    }

    public String getP10() {
        return P10;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getChangeId() {
        return changeId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }


    public boolean isResult() {
        return result;
    }

    public JSONObject getData() {
        return data;
    }

    public List<CertInfoVO> getCertlist() {
        return certlist;
    }

    public List<List> getList() {
        return list;
    }

    public String getSignData() {
        return signData;
    }


    public void setCert_array(JSONArray cert_array) {
        this.cert_array = cert_array;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }

    /**
     * Writes the capitalized field P10 that getP10 returns.
     */
    public void setP10(String p10) {
        P10 = p10;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }


    public void setResult(boolean result) {
        this.result = result;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setCertlist(List<CertInfoVO> certlist) {
        this.certlist = certlist;
    }

    public void setList(List<List> list) {
        this.list = list;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
