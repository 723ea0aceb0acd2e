/*
 * Gson fills it in ComListPresenter2.loadComList and passes it to
 * ComListSimpleView.onComListResult. Each DataBean pairs company_code with company_name.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class GetComListBean {
    private int code;
    private String msg;
    /**
     * null if not filled; check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String company_code;
        private String company_name;

        public String getCompany_code() {
            return company_code;
        }

        public String getCompany_name() {
            return company_name;
        }

    }

}
