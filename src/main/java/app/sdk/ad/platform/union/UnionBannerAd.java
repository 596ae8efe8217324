/*
 * A UNION banner that passes each call and both callbacks straight to the twin banner it creates
 * for the same Activity and code id.
 */
package app.sdk.ad.platform.union;

import android.app.Activity;

import app.ad.loader.BannerAdLoader;
import app.ad.loader.callback.BannerAdCallback;
import app.ad.loader.callback.BannerLoadCallback;
import app.ads.pangle.PangleBannerAd;

/**
 * The UNION banner, through the Pangle banner.
 */
public final class UnionBannerAd extends UnionAd<PangleBannerAd> implements BannerAdLoader {

    public UnionBannerAd(Activity context, String codeId) {
        super(new PangleBannerAd(context, codeId));
    }

    @Override
    public void setLoadCallback(BannerLoadCallback callback) {
        // Load results reach the caller through the twin's callback, not through this object.
        twin.setLoadCallback(callback);
    }

    @Override
    public void setBannerListener(BannerAdCallback callback) {
        twin.setBannerListener(callback);
    }
}
