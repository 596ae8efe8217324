/*
 * Loads a Pangle splash ad sized to the screen and places its view into a container the caller
 * supplies. show() only starts load(); the ad appears when onSplashAdLoad adds the splash view to
 * the container, so setContainer must be called before the result arrives. Load errors and the
 * 4000 ms timeout both go to loadCallback.onError. callback receives click, show, skip and
 * time-over events through the listener attached in attachSplashAd. isReady() always returns true,
 * since no ad is preloaded and kept.
 */
package app.ads.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bradabex.ad.base.entity.AdData;

import app.ad.loader.AdLoader;
import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.SplashAdCallback;
import app.ad.loader.callback.SplashLoadCallback;

import ad.gromore.AdNetworkUtilsKt;

public final class PangleSplashAd implements SplashAdLoader {

    private final Activity context;
    private final AdData adData;
    private ViewGroup container;

    private SplashLoadCallback loadCallback;
    private SplashAdCallback callback;

    public PangleSplashAd(Activity context, AdData adData) {
        this.context = context;
        this.adData = adData;
    }

    @Override
    public void load(boolean bidding) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getContext());
        // 根据codeid 加载开屏
        int screenWidth = UIUtils.getScreenWidth(getContext());
        int screenHeight = UIUtils.getScreenHeight(getContext());
        // The 4000 passed after the listener is the load timeout in milliseconds; running past it
        // ends in onTimeout.
        adNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(getAdData().getCode())
                        .setImageAcceptedSize(screenWidth, screenHeight)
                        .setExpressViewAcceptedSize(UIUtils.px2dip(getContext(), screenWidth), UIUtils.px2dip(getContext(), screenHeight))
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(),
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        SplashLoadCallback callback = getLoadCallback();
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        SplashLoadCallback callback = getLoadCallback();
                        if (callback != null) {
                            // A timeout is reported as code 0 with the message "time out", through
                            // the same onError used for load errors.
                            callback.onError(0, "time out");
                        }
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        SplashLoadCallback callback = getLoadCallback();
                        if (callback != null) {
                            // onSuccess is called even when ad is null; the null check below only
                            // guards the listener and view work.
                            callback.onSuccess(ad);
                        }
                        if (ad == null) {
                            return;
                        }
                        // Listeners are attached before the view is added, so the show event
                        // reaches callback.
                        attachSplashAd(ad);
                        View view = ad.getSplashView();
                        // The view is added only while the activity is alive and a container has
                        // been set (setContainer).
                        if (view != null && getContainer() != null && !getContext().isFinishing()) {
                            // Earlier children, such as a previous splash, are removed so only
                            // this view remains.
                            getContainer().removeAllViews();
                            //把 返回view 添加到 ViewGroup中。
                            getContainer().addView(view);
                        }
                    }
                }, 4000);
    }

    @Override
    public void show() {
        // Starts a fresh load with bidding left at its default; nothing from an earlier load is
        // reused.
        AdLoader.DefaultImpls.load$default(this, false, 1, null);
    }

    @Override
    public boolean isReady() {
        // Always true, because show() loads the splash on demand and there is nothing to wait for.
        return true;
    }

    @Override
    public void setLoadCallback(SplashLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setSplashListener(SplashAdCallback callback) {
        this.callback = callback;
    }

    public Activity getContext() {
        return context;
    }

    public AdData getAdData() {
        return adData;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public SplashLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public SplashAdCallback getCallback() {
        return callback;
    }

    /**
     * Routes the splash's interaction events to callback, which is read when each event fires and
     * skipped while null.
     */
    private final void attachSplashAd(TTSplashAd ad) {
        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                SplashAdCallback callback = getCallback();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Mask 6 leaves the rit id and the eCPM at their default, null.
                AdNetworkUtilsKt.reportAdNetwork(getAdData(), "pangle", null, null, 6, null);
                SplashAdCallback callback = getCallback();
                if (callback != null) {
                    // The show event passes adData after the network report above has been made.
                    callback.onAdShow(getAdData());
                }
            }

            @Override
            public void onAdSkip() {
                SplashAdCallback callback = getCallback();
                if (callback != null) {
                    callback.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                SplashAdCallback callback = getCallback();
                if (callback != null) {
                    callback.onAdTimeOver();
                }
            }
        });
    }
}
