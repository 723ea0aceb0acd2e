package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

/**
 * 人脸比对接口返回
 */
public class DetectionResponse {
    private transient String message;
    private transient DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private transient boolean valid;
        private transient String message;
        private transient double score;
        private transient String scoreMsg;

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getMessage() {
            return message;
        }

        public double getScore() {
            return score;
        }

        public String getScoreMsg() {
            return scoreMsg;
        }

    }

}
