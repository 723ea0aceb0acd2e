/*
 * Gson fills it from the router reply in FaceDetectPresenter.postRouterRequest, and
 * handleDetection takes the same type. The top-level message and DataBean.message are separate
 * fields.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

/**
 * 人脸比对接口返回
 */
public class DetectionResponse {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean valid;
        private String message;
        private double score;
        private String scoreMsg;

        public boolean isValid() {
            return valid;
        }

        /**
         * valid is the only field a caller can rewrite, so a valid value read later may differ
         * from what was parsed.
         */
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
