/*
 * Record of one stored key container. appName ties it to an application, certApplyNo ties it to a
 * certificate request, and several int flags and numbers describe its certificate state.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Stored key container of an application.
 */
public class ContainerInfo {
    /**
     * appName has the same name and type as the field in AppInfo. That shared name is how a
     * container can be matched to its application record.
     */
    private String appName;
    private String containerName;
    private String certApplyNo;
    /**
     * isCertImport, isCertExist, isDouble and certChangeFlag are ints, not booleans, and all start
     * at 0 on a new object.
     */
    private int isCertImport;
    private int isCertExist;
    private int isDouble;
    private int algkeyLen;
    /**
     * certNo is a long here, while NetResultVo carries certNo as a String. Copying between them
     * needs Long.parseLong or String.valueOf, and Long.parseLong throws NumberFormatException on
     * non-numeric text.
     */
    private long certNo;
    private int certChangeFlag;
    private String thresholdNo;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getCertApplyNo() {
        return certApplyNo;
    }

    public void setCertApplyNo(String certApplyNo) {
        this.certApplyNo = certApplyNo;
    }

    public int getIsCertImport() {
        return isCertImport;
    }

    public void setIsCertImport(int isCertImport) {
        this.isCertImport = isCertImport;
    }

    public int getIsCertExist() {
        return isCertExist;
    }

    public void setIsCertExist(int isCertExist) {
        this.isCertExist = isCertExist;
    }

    public int getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(int isDouble) {
        this.isDouble = isDouble;
    }

    public int getAlgkeyLen() {
        return algkeyLen;
    }

    public void setAlgkeyLen(int algkeyLen) {
        this.algkeyLen = algkeyLen;
    }

    public long getCertNo() {
        return certNo;
    }

    public void setCertNo(long certNo) {
        this.certNo = certNo;
    }

    public int getCertChangeFlag() {
        return certChangeFlag;
    }

    public void setCertChangeFlag(int certChangeFlag) {
        this.certChangeFlag = certChangeFlag;
    }

    public String getThresholdNo() {
        return thresholdNo;
    }

    public void setThresholdNo(String thresholdNo) {
        this.thresholdNo = thresholdNo;
    }
}
