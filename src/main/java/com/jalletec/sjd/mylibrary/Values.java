/*
 * Static, process-wide holders for business parameters; each starts null until assigned.
 */
package com.jalletec.sjd.mylibrary;

/**
 * SDCA_MKeyInterface 传入的业务参数，供后续各操作使用
 */
public class Values {
    public static String businessUserName;
    public static String businessNO;
    public static String businessKey;
    // 证书申请单号，用于生成密钥容器名
    public static String certApplyNO;
}
