/*
 * Operations on an already existing certificate, which both PIN variants below inherit.
 */
package com.renlelio.mkey.sof.certoper;

/**
 * 证书操作基础接口
 */
public interface CertOper {
    public void checkWhiteList();

    public void delayCert(int month, String extra);

    public String exportExChangeUserCert();

    public String exportUserCert();

    /**
     * Any implementing class's public finalize() also overrides Object.finalize(), so garbage
     * collection may call it as well.
     */
    public void finalize();

    public String getCertInfo(int certInfoType);

    public String getCertInfoByOid(String oid);

    public void updateCertStatus(long certStatus, String desc);
}
