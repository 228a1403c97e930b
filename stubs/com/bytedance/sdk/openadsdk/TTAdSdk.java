// Stand-in for the Pangle ad SDK's entry point (not the real SDK): init records the config, and the
// manager's ad natives answer every load with "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig sConfig;

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }
    };

    public static synchronized void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static synchronized boolean isInitSuccess() {
        return sConfig != null;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
