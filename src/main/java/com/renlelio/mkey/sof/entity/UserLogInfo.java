/*
 * Plain record of one stored user operation log entry, with one getter and setter per field and no
 * checks or conversion between them.
 */
package com.renlelio.mkey.sof.entity;

/**
 * One stored user operation log entry.
 */
public class UserLogInfo {
    private int id;
    private String businessUserName;
    /**
     * A long, unlike the int id, so certificate numbers beyond the int range fit.
     */
    private long certNo;
    private String code;
    /**
     * Text kept next to result; nothing here ties the two together or requires it.
     */
    private String failReason;
    private int operation;
    /**
     * Kept as a String, so any date format is the caller's business; nothing here parses or checks
     * it.
     */
    private String operationTime;
    /**
     * A plain int outcome code; which values mean success is not decided in this class.
     */
    private int result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessUserName() {
        return businessUserName;
    }

    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    public long getCertNo() {
        return certNo;
    }

    public void setCertNo(long certNo) {
        this.certNo = certNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
