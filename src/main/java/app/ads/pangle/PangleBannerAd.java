/*
 * Loads one Pangle banner express ad and puts it on screen. load() asks for a single ad with an
 * accepted size of 300 by 45; a good result stores the first ad in expressAd and calls show() at
 * once, which hooks the listeners and renders the ad. Two callbacks are shared state: loadCallback
 * hears load success or failure, and adCallback hears the loaded view plus click, show and render
 * events. Set both before load(), because each event reads its field when it fires and is dropped
 * while the field is null. isReady() depends only on expressAd, which nothing here ever sets back
 * to null.
 */
package app.ads.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import kotlin.collections.CollectionsKt;

import app.ad.loader.BannerAdLoader;

import app.ad.loader.callback.BannerAdCallback;
import app.ad.loader.callback.BannerLoadCallback;

import java.util.List;

public final class PangleBannerAd implements BannerAdLoader {

    private final Activity context;
    private final String codeId;

    /**
     * View of the ad passed to show(); the dislike handler clears the children of its parent.
     */
    private View adView;
    /**
     * Last ad stored by a successful load; a later load replaces it only when its first ad is
     * non-null.
     */
    private TTNativeExpressAd expressAd;
    private BannerLoadCallback loadCallback;
    private BannerAdCallback adCallback;

    public PangleBannerAd(Activity context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    @Override
    public void load(boolean bidding) {
        // A new TTAdNative is made from the activity on each load.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 45)
                .setAdLoadType(TTAdLoadType.UNKNOWN)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                BannerLoadCallback callback = getLoadCallback();
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No ad in the list (no fill) fails the load, so the caller moves on to the next ad.
                if (ads == null || ads.isEmpty()) {
                    // Reuses this listener's own onError, so the load callback receives
                    // onFailure(-1, "no ad").
                    onError(-1, "no ad");
                    return;
                }
                if (ads != null) {
                    // The first ad of the list is picked (CollectionsKt.firstOrNull); when it is
                    // null, expressAd keeps whatever an earlier load stored.
                    TTNativeExpressAd ad = CollectionsKt.firstOrNull(ads);
                    if (ad != null) {
                        expressAd = ad;
                        // show() runs inside the load callback, so every successful load renders
                        // at once. The callbacks below fire right after render() is requested; the
                        // render outcome arrives separately through onRenderSuccess or
                        // onRenderFail.
                        show();
                    }
                }

                // Both callbacks get the view of the ad just loaded.
                BannerLoadCallback callback = getLoadCallback();
                if (callback != null) {
                    callback.onSuccess(expressAd == null ? null : expressAd.getExpressAdView());
                }
                // adCallback is the game's listener (setBannerListener); skipped while unset.
                BannerAdCallback adCallback = getAdCallback();
                if (adCallback != null) {
                    adCallback.onLoaded(expressAd == null ? null : expressAd.getExpressAdView());
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            TTNativeExpressAd ad = expressAd;
            if (ad != null) {
                // Carousel interval in milliseconds: 30 * 1000 = 30000, so the banner rotates
                // every 30 seconds.
                ad.setSlideIntervalTime(30 * 1000);
                setAdView(ad.getExpressAdView());
                // Listeners are set before the render() call at the end, so render results reach
                // them. Calling show() again replaces them and renders again.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        BannerAdCallback callback = getAdCallback();
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        BannerAdCallback callback = getAdCallback();
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        BannerAdCallback callback = getAdCallback();
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BannerAdCallback callback = getAdCallback();
                        if (callback != null) {
                            // A successful render is reported to the callback as onAdOpened.
                            callback.onAdOpened();
                        }
                    }
                });
                //dislike设置
                ad.setDislikeCallback(getContext(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        View adView = getAdView();
                        ViewParent parent = adView == null ? null : adView.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup adContainer = (ViewGroup) parent;
                            // Clears every child of the container holding the ad, not only the ad
                            // view. Nothing happens if no view was stored or the view has no
                            // ViewGroup parent.
                            adContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
                ad.render();
            }
        }
    }

    @Override
    public boolean isReady() {
        return expressAd != null;
    }

    @Override
    public void setLoadCallback(BannerLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void setBannerListener(BannerAdCallback callback) {
        this.adCallback = callback;
    }

    public Activity getContext() {
        return context;
    }

    public String getCodeId() {
        return codeId;
    }

    public View getAdView() {
        return adView;
    }

    public BannerLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public BannerAdCallback getAdCallback() {
        return adCallback;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }
}
