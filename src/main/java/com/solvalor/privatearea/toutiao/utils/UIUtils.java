/*
 * Reads the screen size in pixels from the context's display metrics, with nothing cached between
 * calls.
 */
package com.solvalor.privatearea.toutiao.utils;

import android.content.Context;

/**
 * 屏幕尺寸和单位换算
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
