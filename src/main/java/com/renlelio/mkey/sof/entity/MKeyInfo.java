/*
 * Plain record of one mobile key: an id and two int state fields that are 0 on a new instance.
 */
package com.renlelio.mkey.sof.entity;

/**
 * Stored mobile key record.
 */
public class MKeyInfo {
    private String mKeyId;
    private int mKeyStatus;
    private int isUpload;

    /**
     * Accessor names keep the lowercase m, as in getmKeyId and setmKeyStatus.
     */
    public String getmKeyId() {
        return mKeyId;
    }

    public void setmKeyId(String mKeyId) {
        this.mKeyId = mKeyId;
    }

    public int getmKeyStatus() {
        return mKeyStatus;
    }

    public void setmKeyStatus(int mKeyStatus) {
        this.mKeyStatus = mKeyStatus;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
