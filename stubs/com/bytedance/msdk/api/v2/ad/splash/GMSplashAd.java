/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.Collections;
import java.util.List;

/** A splash: shown into a container, it runs to its end (show, dismiss); with none it fails. */
public class GMSplashAd {
    private final Activity activity;
    private final String code;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the slot and never calls onAdLoadTimeout, whereas the SDK loads to the
     * slot's options and can time out.
     */
    public void loadAd(GMAdSlotSplash slot, final GMSplashAdLoadCallback callback) {
        GMMediationAdSdk.serve(code, () -> {
            callback.onSplashAdLoadSuccess();
        }, callback::onSplashAdLoadFail);
    }

    public void showAd(final ViewGroup container) {
        GMMediationAdSdk.post(() -> {
            if (container == null) {
                listener.onAdShowFail(new AdError(40002, "no container"));
                return;
            }
            // This stub adds only a blank View and dismisses at once, while the SDK's splash shows
            // its creative until it is skipped or ends.
            container.addView(new View(activity));
            listener.onAdShow();
            listener.onAdDismiss();
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo("pangle", code);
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

    public String getPreEcpm() {
        return "0";
    }

    public List<Object> getAdLoadInfoList() {
        return Collections.emptyList();
    }
}
