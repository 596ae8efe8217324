/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the game calls. */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A load answers on the main thread: "no fill" for a position id listed in the system property
 * AD_NO_FILL (comma-separated), and otherwise one ad.
 */
public class KsLoadManager {
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        serve(scene, () -> {
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            // Both callbacks get the same list at once here, whereas the Kuaishou SDK calls
            // onRewardVideoResult when the ad data arrives and onRewardVideoAdLoad only after the
            // video is cached.
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }, listener::onError);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        serve(scene, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }, listener::onError);
    }

    private static void serve(KsScene scene, Runnable onFill, ErrorCallback onError) {
        post(() -> {
            if (Arrays.asList(System.getProperty("AD_NO_FILL", "").split(",")).contains(String.valueOf(scene.posId))) {
                onError.onError(40003, "no fill");
            } else {
                onFill.run();
            }
        });
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    private interface ErrorCallback {
        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
