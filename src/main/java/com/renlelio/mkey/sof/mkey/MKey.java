/*
 * Base operations of a mobile key: initialisation for a business user, PIN change, key deletion,
 * certificate lists and lookups, and the last error.
 */
package com.renlelio.mkey.sof.mkey;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;

import java.util.List;

/**
 * 移动密钥基础接口
 */
public interface MKey {
    /**
     * 析构方法
     */
    public void finalize();

    /**
     * Returns only a success flag; the interface says nothing more about failure.
     */
    public boolean deleteKey();

    public List<UserCert> getAllUserList();

    public String getExterCertInfo(String containerName, int mode);

    public String getExterCertInfoByOid(String containerName, String oid);

    public ResultVo getLastError();

    public UserCert getUserList();

    public String getVersion();

    /**
     * Takes the business user, number and token; the other methods declare no parameter for them.
     */
    public void initialize(String businessUserName, String businessNo, String token);

    public boolean modifyPIN(String oldPinCode, String newPinCode);

    /**
     * The trust list and root certificate are given as paths, with the certificate number as a
     * long.
     */
    public boolean setCertTrustList(String certTrustListPath, String rootCertPath, long certNo);

    public boolean validateCert(String businessType);
}
