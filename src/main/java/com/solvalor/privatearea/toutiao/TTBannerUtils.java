/*
 * Loads a template banner ad through the SDK's TTAdNative, renders the first ad returned and puts
 * its view into the caller's container once rendering succeeds. initBannerAd makes the request and
 * hands the loaded ad to bindAdListener. bindAdListener wires the render, click and download
 * callbacks, then calls bindDislike so that choosing a dislike reason empties the container. The
 * container is cleared when loading starts, on a load error, before the rendered view is added and
 * on dislike, so these paths leave at most one banner view in it.
 */
package com.solvalor.privatearea.toutiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solvalor.privatearea.toutiao.config.TTAdManagerHolder;
import com.solvalor.privatearea.toutiao.dialog.DislikeDialog;
import com.solvalor.privatearea.util.LogUtil;

import java.util.List;

/**
 * 加载banner广告
 */
public class TTBannerUtils {

    /**
     * CodeId goes to setCodeId, and Width and Height are the accepted template size in dp.
     * Clearing the container first removes any banner left from an earlier call before the new
     * request goes out.
     */
    public static void initBannerAd(final Activity activity, final ViewGroup adContainer, String CodeId, int Width, int Height) {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        //创建TTAdNative对象,用于调用广告请求接口
        adContainer.removeAllViews();
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(CodeId)
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(Width, Height) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                adContainer.removeAllViews();
                LogUtil.d("onError " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.d("onNativeExpressAdLoad " + ads);
                // A null or empty list ends here without touching the container, which was already
                // cleared at the start.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Up to three ads are requested but only the first is used. 30 * 1000 = 30000 ms
                // is passed as the slide interval.
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                // The listeners are attached before render(), so the onRenderSuccess callback that
                // inserts the view is in place when rendering finishes.
                bindAdListener(activity, adContainer, mTTAd);
                mTTAd.render();
            }
        });
    }

    public static void bindAdListener(final Activity activity, final ViewGroup adContainer, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.d("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.e("render fail" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d("渲染成功");
                //返回view的宽高 单位 dp
                adContainer.removeAllViews();
                // The rendered view replaces whatever the container held. On render failure
                // nothing is added beyond the log line.
                adContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(activity, adContainer, ad, false);
        //如果是下载类型的广告，给downloadListener设置下载状态回调
        if(ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.d("点击开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d("下载中，点击暂停");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d("下载暂停，点击继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.d("下载失败，点击重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.d("安装完成，点击图片打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.d("点击安装");
                }


            });
        }
    }

    /**
     * customStyle picks between the app's DislikeDialog and the SDK's default dislike popup.
     * bindAdListener always passes false, so only the default branch runs from this class. In the
     * custom branch, an ad with no filter words returns early and gets no dislike handler at all.
     */
    public static void bindDislike(Activity activity, final ViewGroup adContainer, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    adContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }

        });
    }
}
