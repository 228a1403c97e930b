/*
 * Starts app-wide services when the Application is created and holds ad slot ids as constants.
 * onCreate saves the application context for getContext, opens the database singleton, and
 * pre-initialises UMConfigure with the channel from ADutils. Full UMConfigure init and
 * TTAdManagerHolder.init run only when the stored first-open flag is not "0".
 */
package com.solvalor.privatearea;

import android.app.Application;
import android.content.Context;

import com.solvalor.privatearea.dao.AppDatabase;
import com.solvalor.privatearea.toutiao.config.TTAdManagerHolder;
import com.solvalor.privatearea.util.SPUtil;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    /**
     * Set in onCreate from getApplicationContext, so it lives as long as the process.
     */
    private static Context context;

    public static final String TOUTIAO_APP_ID = "TOUTIAO_APP_ID_PLACEHOLDER";
    public static final String TOUTIAO_APP_HWKAD = "887441656";
    public static final String TOUTIAO_APP_KADCY = "888971078";
    public static final String TOUTIAO_APP_KADFCY = "887441656";
    public static final String TOUTIAO_APP_HWCAD = "956289252";
    public static final String TOUTIAO_APP_BANNERAD = "90956289258";
    public static final String TOUTIAO_APP_HWJAD = "945869575";
    public static final String TOUTIAO_APP_JAD = TOUTIAO_APP_HWJAD;
    /**
     * Mutable slot id. It starts as TOUTIAO_APP_HWKAD, and ADutils.showkhdAD can replace it.
     */
    public static String KAD = TOUTIAO_APP_HWKAD;


    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //创建数据库
        AppDatabase.Companion.getInstance(this);

        // preInit runs on every start, before the first-open check below.
        UMConfigure.preInit(getApplicationContext(),
                "UMENG_APP_KEY_PLACEHOLDER"
                ,ADutils.appChannel);
        // SPUtil.get falls back to "0" when nothing is stored, so in that case only preInit
        // happens.
        if (!((String) SPUtil.get(this, "sp_first_open", "0")).equals("0")) {
            UMConfigure.init(getApplicationContext(),
                    "UMENG_APP_KEY_PLACEHOLDER"
                    , ADutils.appChannel
                    , UMConfigure.DEVICE_TYPE_PHONE
                    , null);
            //初始化头条广告sdk，
            TTAdManagerHolder.init(this);
        }
    }

}
