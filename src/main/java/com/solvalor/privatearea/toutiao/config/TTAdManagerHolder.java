/*
 * Wraps the ad SDK's setup. init builds a config from the app id held in MyApplication and the
 * app's label, and get reads the ad manager straight from the SDK without doing any init itself.
 */
package com.solvalor.privatearea.toutiao.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solvalor.privatearea.MyApplication;

/**
 * 头条广告sdk的初始化和TTAdManager的获取
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Initializes the SDK once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (TTAdSdk.isInitSuccess()) {
            return;
        }
        TTAdSdk.init(context, buildConfig(context));
    }

    /**
     * The app name is the application label from the manifest, read through the package manager.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(MyApplication.TOUTIAO_APP_ID)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build();
    }
}
