/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.Collections;
import java.util.List;

/** A banner: once loaded, its View tells the listener it shows when it is put on screen. */
public class GMBannerAd {
    private final Activity activity;
    private final String code;
    private GMBannerAdListener listener;
    private View view;

    public GMBannerAd(Activity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot is ignored in this stub, whereas the SDK loads the banner to the slot's size and
     * options.
     */
    public void loadAd(GMAdSlotBanner slot, final GMBannerAdLoadCallback callback) {
        GMMediationAdSdk.serve(code, () -> {
            view = new View(activity);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            callback.onAdLoaded();
        }, callback::onAdFailedToLoad);
    }

    public View getBannerView() {
        return view;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return null;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return code;
    }

    /**
     * This is a fixed "0" here, while the SDK reports the eCPM of the ad it served.
     */
    public String getPreEcpm() {
        return "0";
    }

    public List<Object> getAdLoadInfoList() {
        return Collections.emptyList();
    }
}
