// Stand-in for the Umeng analytics SDK's UMConfigure (not the real SDK): it sends nothing, it only
// records that preInit and init were called.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean preInitCalled;
    public static boolean initCalled;

    public static void preInit(Context context, String appKey, String channel) {
        preInitCalled = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initCalled = true;
    }
}
