/*
 * Loads a full-screen splash ad through the GroMore SDK and shows it at once, so one load call
 * both fetches and displays it. show starts this path by calling load, and isReady always answers
 * true because nothing is fetched ahead of time. Load results go to the SplashLoadCallback, and
 * display events reach the SplashAdCallback through the private adListener. Both callbacks and the
 * container are read from fields when each event fires. Because of this they can be set or
 * replaced at any time before the SDK answers.
 */
package ad.gromore;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bradabex.ad.base.entity.AdData;

import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.SplashAdCallback;
import app.ad.loader.callback.SplashLoadCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class GroMoreSplashAd implements SplashAdLoader {

    private final Activity activity;
    private final AdData adData;

    private final String tag = "GroMoreSplash";
    /**
     * Replaced by a new instance on each load call. The load callbacks read this field when they
     * run instead of keeping their own copy, so an older request's callback sees whichever ad the
     * latest load created.
     */
    private GMSplashAd splashAd;

    private SplashLoadCallback loadCallback;
    private SplashAdCallback listener;
    /**
     * Milliseconds given to the slot's setTimeOut. When the SDK runs past it, onAdLoadTimeout
     * fires instead of success or failure.
     */
    private final int timeoutMs = 4000;
    /**
     * The game's container, set through setContainer. While it is null, showAd receives null.
     */
    private ViewGroup container;

    public GroMoreSplashAd(@NotNull Activity context, @NotNull AdData adData) {
        this.activity = context;
        this.adData = adData;
    }

    @Override
    public void setLoadCallback(@Nullable SplashLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void setContainer(@Nullable ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setSplashListener(@Nullable SplashAdCallback listener) {
        this.listener = listener;
    }

    @NotNull
    public Activity getContext() {
        return activity;
    }

    /**
     * Creates the ad with adData's code as its unit id, wires adListener, then starts the request.
     * The clickItemAfterFetch flag is not read here.
     */
    @Override
    public void load(boolean clickItemAfterFetch) {
        splashAd = new GMSplashAd(getContext(), adData.getCode());
        if (splashAd != null) {
            // The display listener is attached before loadAd so that the onAdShow and onAdClicked
            // events raised by the later showAd call are not lost.
            splashAd.setAdSplashListener(adListener);

            GMAdSlotSplash slotSplash = new GMAdSlotSplash.Builder()
                    .setImageAdSize(UIUtils.getScreenWidth(getContext()), UIUtils.getScreenHeight(getContext())) //以屏幕宽高作为广告尺寸
                    .setTimeOut(timeoutMs)
                    .setSplashButtonType(1)
                    .setDownloadType(1)
                    .build();

            splashAd.loadAd(slotSplash, new GMSplashAdLoadCallback() {
                @Override
                public void onSplashAdLoadSuccess() {
                    // Logs one line per bidding entry the SDK reports for this load. A null list
                    // skips the logging and does not block the success path.
                    List<GMAdEcpmInfo> ecpmList = splashAd == null ? null : splashAd.getMultiBiddingEcpm();
                    if (ecpmList != null) {
                        for (GMAdEcpmInfo ecpm : ecpmList) {
                            Log.e(tag, "多阶+client相关信息 " + "AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId() + "  ReqBiddingType:" + ecpm.getReqBiddingType() + "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag() + "  ErrorMsg:" + ecpm.getErrorMsg());
                        }
                    }
                    // The caller learns of success and receives the GMSplashAd before it is put on
                    // screen, and this happens even when no container has been set.
                    if (loadCallback != null) {
                        loadCallback.onSuccess(splashAd);
                    }
                    if (splashAd != null) {
                        // The ad is displayed as soon as it loads, so there is no separate show
                        // step after a load. Whatever container is set at this moment is used.
                        splashAd.showAd(container);
                    }
                    Logger.e(tag, "adNetworkPlatformId: " + (splashAd == null ? null : splashAd.getAdNetworkPlatformId()) + "   adNetworkRitId：" + (splashAd == null ? null : splashAd.getAdNetworkRitId()) + "   preEcpm: " + (splashAd == null ? null : splashAd.getPreEcpm()));
                    Log.d(tag, "ad load infos: " + (splashAd == null ? null : splashAd.getAdLoadInfoList()));
                    Log.e(tag, "load splash ad success ");

                }

                @Override
                public void onSplashAdLoadFail(@NotNull AdError adError) {
                    Log.d(tag, adError.message);
                    Log.e(tag, "load splash ad error : " + adError.code + ", " + adError.message);
                    Log.d(tag, "ad load infos: " + (splashAd == null ? null : splashAd.getAdLoadInfoList()));
                    if (loadCallback != null) {
                        loadCallback.onError(adError.code, adError.message);
                    }
                }

                @Override
                public void onAdLoadTimeout() {
                    if (loadCallback != null) {
                        // A timeout is passed on through the same onError path as a real error,
                        // with the fixed code 100.
                        loadCallback.onError(100, "timeout");
                    }
                    Log.i(tag, "开屏广告加载超时.......");
                    Log.d(tag, "ad load infos: " + (splashAd == null ? null : splashAd.getAdLoadInfoList()));
                }
            });

        }
    }

    /**
     * Always true. The ad is fetched and shown in a single pass by show, so there is no loaded
     * state to check.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Passes true to load, and the success callback then shows the ad. Calling show twice starts
     * two requests, and the second replaces splashAd.
     */
    @Override
    public void show() {
        load(true);
    }

    @NotNull
    public AdData getAdData() {
        return adData;
    }

    @Nullable
    public ViewGroup getContainer() {
        return container;
    }

    @Nullable
    public SplashLoadCallback getLoadCallback() {
        return loadCallback;
    }

    @Nullable
    public SplashAdCallback getListener() {
        return listener;
    }

    /**
     * Forwards SDK display events to the listener set through setSplashListener. While none is
     * set, each event is only logged.
     */
    private GMSplashAdListener adListener = new GMSplashAdListener() {

        @Override
        public void onAdClicked() {
            Log.d(tag, "onAdClicked");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            Log.d(tag, "onAdShow");
            // The eCPM of the ad actually shown is reported with adData before the listener hears
            // of the show. If splashAd has been cleared, null is passed.
            AdNetworkUtilsKt.reportEcpm(adData, splashAd != null ? splashAd.getShowEcpm() : null);
            if (listener != null) {
                listener.onAdShow(adData);
            }
        }

        @Override
        public void onAdShowFail(@NotNull AdError adError) {
            Log.d(tag, "onAdShowFail");
            if (listener != null) {
                listener.onAdShowError(adError.code, adError.message);
            }
        }


        @Override
        public void onAdDismiss() {
            Log.d(tag, "onAdDismiss");
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdSkip() {
            Log.d(tag, "onAdSkip");
            if (listener != null) {
                listener.onAdSkip();
            }
        }
    };
}
