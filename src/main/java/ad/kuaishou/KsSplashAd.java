/*
 * Loads a Kuaishou splash screen ad and puts its view straight into the container set by the
 * caller. A load is the whole display path: show just calls load, and isReady is always true. On
 * success, the SplashLoadCallback hears first, then the container is made visible and the ad's
 * view is added. Display events then reach the SplashAdCallback through getListener, read as each
 * event fires. On any load error, including no fill, the container is hidden.
 */
package ad.kuaishou;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bradabex.ad.base.entity.AdData;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import ad.gromore.AdNetworkUtilsKt;
import app.ad.loader.AdLoader;
import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.SplashAdCallback;
import app.ad.loader.callback.SplashLoadCallback;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KsSplashAd implements SplashAdLoader {

    private final Activity activity;
    private final AdData adData;
    private SplashAdCallback listener;

    /**
     * The game's container, set through setContainer. While it is null, a loaded ad is reported but
     * never added to any view.
     */
    private ViewGroup container;
    /**
     * Told of load success or failure. When it is null, results are dropped, but the container is
     * still shown or hidden.
     */
    private SplashLoadCallback loadCallback;

    public KsSplashAd(@NotNull Activity context, @NotNull AdData adData) {
        this.activity = context;
        this.adData = adData;
    }


    @NotNull
    public AdData getAdData() {
        return adData;
    }

    @NotNull
    public Activity getContext() {
        return activity;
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

    /**
     * clickItemAfterFetch is ignored. Each call sends a new request and, on success, adds another
     * view to the container.
     */
    @Override
    public void load(boolean clickItemAfterFetch) {
        // A code that does not parse gives null, which becomes position 0. So "abc" requests
        // position 0, and "12345" requests 12345.
        Long positionId = StringsKt.toLongOrNull(getAdData().getCode());
        KsScene scene = new KsScene.Builder(positionId == null ? 0L : positionId).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager (SDK not initialised) nothing is requested and the load fails at once.
        if (loadManager != null) {
            loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (loadCallback != null) {
                        loadCallback.onError(code, msg);
                    }
                    if (container != null)
                        container.setVisibility(View.GONE);
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                    // No ad (no fill) fails the load, so the caller moves on to the next ad.
                    if (ksSplashScreenAd == null) {
                        // Going through onError also hides the container, with code -1 and the
                        // message "no ad".
                        onError(-1, "no ad");
                        return;
                    }
                    if (loadCallback != null) {
                        // Success is reported before the view is attached.
                        loadCallback.onSuccess(ksSplashScreenAd);
                    }
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                        // The container is made visible before the view is added.
                        container.addView(ksSplashScreenAd.getView(getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                // The listener is read when each event fires, so one set after
                                // load still receives clicks and other display events.
                                if (getListener() != null) {
                                    getListener().onAdClicked();
                                }
                            }

                            @Override
                            public void onAdShowStart() {
                                // The start of display is reported for adData under the "ks"
                                // network tag before the listener's onAdShow.
                                AdNetworkUtilsKt.reportAdNetwork(adData, "ks", null, null, 6, null);
                                if (getListener() != null) {
                                    getListener().onAdShow(adData);
                                }
                            }

                            @Override
                            public void onAdShowEnd() {
                                if (getListener() != null) {
                                    getListener().onAdDismiss();
                                }
                            }

                            @Override
                            public void onAdShowError(int errorCode, String extra) {
                                if (getListener() != null) {
                                    getListener().onAdShowError(errorCode, extra);
                                }
                            }

                            @Override
                            public void onSkippedAd() {
                                if (getListener() != null) {
                                    getListener().onAdSkip();
                                }
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {

                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }

                            @Override
                            public void onDownloadTipsDialogCancel() {

                            }
                        }));
                    }
                }
            });
        } else if (loadCallback != null) {
            // Unlike the onError path, this failure leaves the container's visibility unchanged.
            loadCallback.onError(-1, "KsAdSDK not initialised");
        }
    }

    /**
     * Always true, since show runs the full load and display path itself.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Runs the same path as load, so one show both fetches the ad and attaches its view.
     */
    @Override
    public void show() {
        AdLoader.DefaultImpls.load$default(this, false, 1, null);
    }
}
