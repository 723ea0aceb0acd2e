/*
 * Models a login reply: code, msg and a DataBean with an admin int and a UserBean carrying id,
 * api_token, avatar, id_num, name and phone_num. All three classes implement Serializable, so a
 * whole reply can be serialized as one object.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.io.Serializable;

public class LoginBeans implements Serializable {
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

    public static class DataBean implements Serializable {
        private int admin;
        private UserBean user;

        public int getAdmin() {
            return admin;
        }

        public UserBean getUser() {
            return user;
        }

    }

    /**
     * UserBean is a sibling of DataBean, not nested in it, but DataBean.user refers to it, so it
     * must stay Serializable or serializing a LoginBeans with a user throws
     * NotSerializableException.
     */
    public static class UserBean implements Serializable {
        private int id;
        private String api_token;
        private String avatar;
        private String id_num;
        private String name;
        private String phone_num;

        public int getId() {
            return id;
        }

        public String getApi_token() {
            return api_token;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId_num() {
            return id_num;
        }

        public String getName() {
            return name;
        }

        public String getPhone_num() {
            return phone_num;
        }

    }

}
