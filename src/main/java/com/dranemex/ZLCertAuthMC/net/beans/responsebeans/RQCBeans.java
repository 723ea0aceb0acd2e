/*
 * Holds a QR code's url and guid; the class implements Serializable, so instances can be written
 * with standard Java serialization.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.io.Serializable;

/**
 * 二维码内容
 */
public class RQCBeans implements Serializable {
    private String url;
    private String guid;

    public String getUrl() {
        return url;
    }

    public String getGuid() {
        return guid;
    }

}
