/*
 * Lazily created singleton that keeps a stack of open SDK screens. Screens push themselves on
 * creation, and popOneActivity removes one and finishes it.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK 界面管理类：记录已打开的 SDK 界面，关闭时一并结束
 */
public class ActivtyManager {
    public static ActivtyManager instance;
    public Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized ActivtyManager getInstance() {
        if (instance == null) {
            instance = new ActivtyManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移出并结束该界面
     */
    public void popOneActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skipping finish() for a screen that is already finishing avoids a second finish
            // request.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
