/*
 * Application subclass that sets up the EasyHttp client with the server base address. It keeps a
 * list of live Activities through lifecycle callbacks, so finishOtherActivities can close every
 * page but one. The static instance is set in onCreate, so getInstance and getContext only work
 * after it has run.
 */
package com.dranemex.ZLCertAuthMC.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dranemex.ZLCertAuthMC.R;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化网络请求（服务器地址见 res/values/settings.xml 的 base_url），记录打开的页面
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of setup so anything reached from here on can already use
        // getInstance.
        instance = this;
        EasyHttp.init(this);
        EasyHttp.getInstance().setBaseUrl(getString(R.string.base_url));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction, so the list holds exactly the
                // Activities not yet destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * 关闭除 className 以外的所有页面
     */
    public void finishOtherActivities(String className) {
        // Loops over a copy so removals made by onActivityDestroyed cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares fully qualified class names, so passing a simple name such as MainActivity
            // finishes every page.
            if (!activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }
}
