/*
 * Loads a vertical full-screen video ad and keeps it in a static field, then shows it from that
 * field once the SDK reports the video cached. The interaction and download listeners attached on
 * load have empty bodies. getNowDate separately returns today's date as a yyyy-MM-dd string.
 */
package com.solvalor.privatearea.toutiao;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.solvalor.privatearea.toutiao.config.TTAdManagerHolder;
import com.solvalor.privatearea.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TTFullScreenUtils {

    /**
     * Written on each successful load and read by the cache callback. A second load replaces it,
     * so a later cache callback shows the newest ad.
     */
    public static TTFullScreenVideoAd mTTFullScreenVideoAdIns;
    /**
     * 加载全屏视频广告
     */

    public static void initFullScreenAd(Activity activity,String CodeId) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920) //期望模板广告view的size,单位dp
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The activity is captured by the anonymous listener and passed to showFullScreenVideoAd
        // when the cache callback fires.
        TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.d("onError code " + code + ", message = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mTTFullScreenVideoAdIns = ad;
                mTTFullScreenVideoAdIns.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                });
                mTTFullScreenVideoAdIns.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }

            // Only this no-argument variant shows the ad; the one-argument variant above does
            // nothing. It reads the static field rather than a parameter, so it depends on
            // onFullScreenVideoAdLoad having stored the ad first.
            @Override
            public void onFullScreenVideoCached() {
                //视频缓存完成后展示
                mTTFullScreenVideoAdIns.showFullScreenVideoAd(activity);
            }
        });


    }


    /**
     * 获取当前日期
     *
     * @return 格式为yyyy-MM-dd的日期
     */
    public static String getNowDate() {
        // A new formatter is built on each call and uses the default time zone. The pattern gives
        // a four-digit year, then a two-digit month and a two-digit day, joined by hyphens.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date();
        String dateString = simpleDateFormat.format(currentTime);
        return dateString;
    }

}
