package app.sdk.ad.platform.union;

import android.app.Activity;

import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;
import app.ads.pangle.PangleRewardAd;

import com.bradabex.ad.base.entity.AdData;

/**
 * The UNION reward video: the list names no SDK for UNION, so it loads through the Pangle one.
 */
public final class UnionRewardAd implements RewardAdLoader {

    private final PangleRewardAd twin;

    public UnionRewardAd(Activity context, AdData adData) {
        twin = new PangleRewardAd(context, adData);
    }

    @Override
    public void setVideoListener(RewardLoadCallback callback) {
        twin.setVideoListener(callback);
    }

    @Override
    public void setRewardListener(RewardAdCallback callback) {
        twin.setRewardListener(callback);
    }

    @Override
    public void setRewarded(boolean rewarded) {
        twin.setRewarded(rewarded);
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
