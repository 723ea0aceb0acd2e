/*
 * Read-only reply to a certificate scan selection: a status code and message plus a nested data
 * object holding an int certType and type, message and title strings. No setters or constructors
 * are declared, so every field stays at its default (0 or null) unless something outside this
 * class fills it. Callers should check getData for null before reading the nested values.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class SelectCertScanBeans {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Payload of the scan reply, holding the same kind of message text as the outer object but for
     * the selected certificate.
     */
    public static class DataBean {
        private int certType;
        private String type;
        private String message;
        private String title;

        public int getCertType() {
            return certType;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

    }

}
