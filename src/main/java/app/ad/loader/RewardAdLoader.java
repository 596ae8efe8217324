package app.ad.loader;

import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;

/**
 * Loader for reward video ads; AdWaterfall waits for onRewardVideoCached before it reports success.
 */
public interface RewardAdLoader extends AdLoader {
    public void setVideoListener(RewardLoadCallback loadCallback);
    public void setRewardListener(RewardAdCallback callback);
    public default void setMuted(boolean isMute) {
    }
    public default void setRewarded(boolean rewarded) {
    }
}
