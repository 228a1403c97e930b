/*
 * Holds splash ad settings and loads and shows a splash ad through the ad SDK. initSplashParams
 * must run before either getter, since both throw IllegalStateException until their value is set.
 * initSplashAd takes its own code id, requests an ad sized to the screen, and puts the rendered
 * ad's view in the given container. The caller learns the splash is over through one onFinish
 * callback, fired when the ad closes or when loading or rendering fails.
 */
package com.solvalor.privatearea.toutiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solvalor.privatearea.toutiao.utils.UIUtils;

public class TTSplashUtils {

    /**
     * Empty until initSplashParams sets it, and getSplashCodeId treats empty as not initialized.
     */
    private static String sSplashCodeId;

    private static Class<? extends Activity> sSplashTargetActivity;

    /**
     * Both arguments are checked before either is stored, so a rejected call leaves earlier values
     * in place; an empty or null codeId is rejected.
     */
    public static void initSplashParams(String codeId, Class<? extends Activity> targetActivity) {
        if (TextUtils.isEmpty(codeId)) {
            throw new IllegalArgumentException("codeId cannot be null");
        }
        if (targetActivity == null) {
            throw new IllegalArgumentException("targetActivity cannot be null");
        }

        sSplashCodeId = codeId;
        sSplashTargetActivity = targetActivity;
    }

    public static String getSplashCodeId() {
        if (TextUtils.isEmpty(sSplashCodeId)) {
            throw new IllegalStateException("sSplashCodeId has not init");
        }
        return sSplashCodeId;
    }

    public static Class<? extends Activity> getSplashTargetActivity() {
        if (sSplashTargetActivity == null) {
            throw new IllegalStateException("sSplashTargetActivity has not init");
        }
        return sSplashTargetActivity;
    }

    /**
     * Set only after a successful render and kept after the ad closes; each new render replaces
     * it.
     */
    private static CSJSplashAd mSplashAd;

    ViewGroup adContainer;

    public static void initSplashAd(final Activity activity, final String codeId, final ViewGroup mSplashContainer, final ISplashAdListener iSplashAdListener) {
        // The screen size in pixels becomes the accepted image size, so the ad is requested to
        // fill the screen.
        int widthPx = UIUtils.getScreenWidthInPx(activity);
        int heightPx = UIUtils.getScreenHeight(activity);

        final TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // last argument: load timeout in milliseconds
        adNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setImageAcceptedSize(widthPx, heightPx)
                        .build()
                , new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        // A null ad returns here without calling onFinish, so the caller gets no
                        // finish signal in this case.
                        if (csjSplashAd == null) {
                            return;
                        }
                        mSplashAd = csjSplashAd;
                        // Clearing first leaves the ad view as the only child of the container.
                        mSplashContainer.removeAllViews();
                        mSplashAd.showSplashView(mSplashContainer);

                        mSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                            }

                            // Closing ends the splash the same way as a failure does, and the int
                            // close type is ignored.
                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                                if (null != iSplashAdListener) {
                                    iSplashAdListener.onFinish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        if (null != iSplashAdListener) {
                            iSplashAdListener.onFinish();
                        }
                    }

                    // Nothing is shown here; display waits for onSplashRenderSuccess.
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // A load failure ends the splash so the caller is not left waiting for an
                        // ad that will not show.
                        if (null != iSplashAdListener) {
                            iSplashAdListener.onFinish();
                        }
                    }
                }
                , 5000);
    }

    /**
     * onFinish carries no reason, so the caller cannot tell a close from a failure.
     */
    public interface ISplashAdListener {
        void onFinish();
    }
}
