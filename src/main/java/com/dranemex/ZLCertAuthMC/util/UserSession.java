/*
 * Keeps the logged-in user's fields in one private SharedPreferences file, stored as strings apart
 * from the boolean admin flag. Every getter reads with an empty-string default, and every setter
 * writes with apply. clearUserInfo removes the account fields but keeps the phone number, the
 * login-changed flag and the company. logoutAndRedirect clears those fields and then restarts at
 * the login screen in a fresh task.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.ui.activity.LoginActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录用户信息（SharedPreferences 保存）
 */
public class UserSession {

    /**
     * Renaming this file would leave previously saved values unreachable.
     */
    private static final String PREFS = "user_session";

    private static final String USER_ID = "user_id";
    private static final String API_TOKEN = "api_token";
    private static final String NAME = "name";
    private static final String PHONE_NUM = "phone_num";
    private static final String AVATAR = "avatar";
    private static final String ID_NUM = "id_num";
    private static final String PWD = "pwd";
    private static final String ADMIN = "admin";
    private static final String LOGIN_USER_CHANGED = "login_user_changed";
    private static final String COMPANY_CODE = "company_code";
    private static final String COMPANY_NAME = "company_name";
    private static final String CERT_LIST = "cert_list";

    /**
     * Fetched on every access from the application context, so these methods need no activity but
     * do need MyApplication to supply a context.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // An unset key returns "" and never null, so callers should test for empty; for the phone
        // number this empty value reaches CertManager.initMobileShield.
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public static String getApiToken() {
        return get(API_TOKEN);
    }

    public static void setApiToken(String apiToken) {
        put(API_TOKEN, apiToken);
    }

    public static String getName() {
        return get(NAME);
    }

    public static void setName(String name) {
        put(NAME, name);
    }

    public static String getPhoneNum() {
        return get(PHONE_NUM);
    }

    public static void setPhoneNum(String phoneNum) {
        put(PHONE_NUM, phoneNum);
    }

    public static String getAvatar() {
        return get(AVATAR);
    }

    public static void setAvatar(String avatar) {
        put(AVATAR, avatar);
    }

    public static String getIdNum() {
        return get(ID_NUM);
    }

    public static void setIdNum(String idNum) {
        put(ID_NUM, idNum);
    }

    public static String getPwd() {
        return get(PWD);
    }

    public static void setPwd(String pwd) {
        put(PWD, pwd);
    }

    public static boolean isAdmin() {
        // A missing key reads as false, so a cleared session is never treated as admin.
        return prefs().getBoolean(ADMIN, false);
    }

    public static void setAdmin(boolean admin) {
        prefs().edit().putBoolean(ADMIN, admin).apply();
    }

    /**
     * "1"：本次登录的账号与上次不同；"0"：相同
     */
    public static String getLoginUserChanged() {
        return get(LOGIN_USER_CHANGED);
    }

    public static void setLoginUserChanged(String changed) {
        put(LOGIN_USER_CHANGED, changed);
    }

    public static String getCompanyCode() {
        return get(COMPANY_CODE);
    }

    public static void setCompanyCode(String companyCode) {
        put(COMPANY_CODE, companyCode);
    }

    public static String getCompanyName() {
        return get(COMPANY_NAME);
    }

    public static void setCompanyName(String companyName) {
        put(COMPANY_NAME, companyName);
    }

    /**
     * Stored as a single string in whatever format the caller supplies, and removed by
     * clearUserInfo.
     */
    public static void setCertList(String certList) {
        put(CERT_LIST, certList);
    }

    /**
     * 极光推送注册 id
     */
    public static String getJpushRegistId() {
        // Read from the push SDK on each call rather than stored here, so clearing the session
        // does not affect it.
        return JPushInterface.getRegistrationID(MyApplication.getContext());
    }

    /**
     * 退出登录时清除用户信息；手机号与所选企业保留（下次登录时回填手机号、判断是否换了账号）
     */
    public static void clearUserInfo() {
        // All removals share one editor and are applied together, so other readers never see a
        // partly cleared session.
        prefs().edit()
                .remove(USER_ID)
                .remove(API_TOKEN)
                .remove(NAME)
                .remove(AVATAR)
                .remove(ID_NUM)
                .remove(PWD)
                .remove(ADMIN)
                .remove(CERT_LIST)
                .apply();
    }

    /**
     * 登录失效：清除用户信息并回到登录页
     */
    public static void logoutAndRedirect(Activity activity) {
        clearUserInfo();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the task, so Back cannot return to the
        // signed-in screens, and finish also ends the calling activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
