/*
 * Loads a vertical rewarded video ad and shows it as soon as the SDK delivers it, without waiting
 * for the cache callbacks, which only log or do nothing. On load, the ad is stored in a field of
 * the listener. It then gets an interaction listener and a download listener that log each event,
 * and only after that does showRewardVideoAd run. Both reward callbacks have empty bodies, so this
 * code does nothing when a reward is verified or arrives.
 */
package com.solvalor.privatearea.toutiao;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solvalor.privatearea.toutiao.config.TTAdManagerHolder;
import com.solvalor.privatearea.util.LogUtil;

/**
 * 加载激励视频
 */
public class TTRewardVideoUtils {


    /**
     * Each call creates a new TTAdNative and a new listener object, so the mttRewardVideoAd field
     * below belongs to one request only. CodeId goes to setCodeId, and the user id sent is a fixed
     * literal.
     */
    public static void initRewardVideoAd(Activity activity,String CodeId) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeId)
                .setExpressViewAcceptedSize(1080, 1920) //期望模板广告view的size,单位dp
                .setUserID("userid111")
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d("onError code:" + code + ", msg:" + message);
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.d("onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            // This field belongs to the anonymous listener, not the class, so it is set and used
            // only inside onRewardVideoAdLoad for this one request.
            private TTRewardVideoAd mttRewardVideoAd;

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.d("onRewardVideoAdLoad ");
                mttRewardVideoAd = ad;
                // Both listeners are set before showRewardVideoAd, so the show, click and close
                // events of this playback reach them.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d("onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d("onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d("onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d("onVideoError");
                    }

                    // Empty body: rewardVerify, rewardAmount, rewardName, errorCode and errorMsg
                    // are all dropped, as are the arguments of onRewardArrived below.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d("onSkippedVideo");
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadActive totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadPaused totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadFailed totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadFinished totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d("onInstalled fileName:" + fileName + ",appName:" + appName);
                    }
                });
                // The ad is shown from the load callback rather than from onRewardVideoCached,
                // which only logs.
                mttRewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }
}
