package app.sdk.ad.platform.union;

import android.app.Activity;

import app.ad.loader.AdProvider2;
import app.ad.loader.callback.BannerLoadCallback;
import app.ads.pangle.PangleBannerAd;

/**
 * The UNION banner: the list names no SDK for UNION, so it loads through the Pangle banner.
 */
public final class UnionBannerAd implements AdProvider2 {

    private final PangleBannerAd twin;

    public UnionBannerAd(Activity context, String codeId) {
        twin = new PangleBannerAd(context, codeId);
    }

    @Override
    public void load(BannerLoadCallback callback) {
        twin.load(callback);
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
