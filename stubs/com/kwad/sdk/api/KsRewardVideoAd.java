/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the game calls. */
package com.kwad.sdk.api;

import android.app.Activity;

/** Usable once: showing plays it as a user who clicks it and watches to the end. */
public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean enabled = true;

    public boolean isAdEnable() {
        return enabled;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The play config is the SDK's own; the stand-in plays with its defaults. */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        enabled = false;
        KsLoadManager.post(() -> {
            listener.onVideoPlayStart();
            listener.onAdClicked();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        });
    }

    public interface RewardAdInteractionListener {
        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onPageDismiss();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onVideoSkipToEnd(long playDuration);

        void onAdClicked();
    }
}
