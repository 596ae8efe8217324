/*
 * A UNION reward video built around the twin reward loader for the same Activity and ad data.
 * Loading, showing, both listeners and the rewarded flag all pass to that twin.
 */
package app.sdk.ad.platform.union;

import android.app.Activity;

import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;
import app.ads.pangle.PangleRewardAd;

import com.bradabex.ad.base.entity.AdData;

/**
 * The UNION reward video, through the Pangle one.
 */
public final class UnionRewardAd extends UnionAd<PangleRewardAd> implements RewardAdLoader {

    public UnionRewardAd(Activity context, AdData adData) {
        super(new PangleRewardAd(context, adData));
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
        // The flag is kept only in the twin, so isReady and show see the same state.
        twin.setRewarded(rewarded);
    }
}
