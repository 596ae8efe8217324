package app.sdk.ad.platform.union;

import android.app.Activity;

import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.SplashLoadCallback;
import app.ads.pangle.PangleSplashAd;

import com.bradabex.ad.base.entity.AdData;

/**
 * The UNION splash: the list names no SDK for UNION, so it loads through the Pangle splash.
 */
public final class UnionSplashAd implements SplashAdLoader {

    private final PangleSplashAd twin;

    public UnionSplashAd(Activity context, AdData adData) {
        twin = new PangleSplashAd(context, adData);
    }

    @Override
    public void setInteractionListener(SplashLoadCallback callback) {
        twin.setInteractionListener(callback);
    }

    @Override
    public void load(boolean bidding) {
        twin.load(bidding);
    }

    @Override
    public boolean isReady() {
        return twin.isReady();
    }

    @Override
    public void show() {
        twin.show();
    }
}
