/*
 * A UNION splash built around the twin splash loader for the same Activity and ad data. The load
 * callback, the container the splash is drawn into, and the splash listener all go to that twin,
 * which does the loading and showing.
 */
package app.sdk.ad.platform.union;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.SplashAdCallback;
import app.ad.loader.callback.SplashLoadCallback;
import app.ads.pangle.PangleSplashAd;

import com.bradabex.ad.base.entity.AdData;

/**
 * The UNION splash, through the Pangle splash.
 */
public final class UnionSplashAd extends UnionAd<PangleSplashAd> implements SplashAdLoader {

    public UnionSplashAd(Activity context, AdData adData) {
        super(new PangleSplashAd(context, adData));
    }

    @Override
    public void setLoadCallback(SplashLoadCallback callback) {
        twin.setLoadCallback(callback);
    }

    @Override
    public void setContainer(ViewGroup container) {
        twin.setContainer(container);
    }

    @Override
    public void setSplashListener(SplashAdCallback callback) {
        twin.setSplashListener(callback);
    }
}
