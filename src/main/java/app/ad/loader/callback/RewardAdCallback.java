package app.ad.loader.callback;

import com.bradabex.ad.base.entity.RewardInfo;

/**
 * Callbacks for a reward ad's display, clicks, skips and video errors.
 */
public interface RewardAdCallback {
    public void onRewardShown(RewardInfo ad);
    public void onRewardClick();
    public void onRewardError(String errorMassage);
    public void onRewardLoaded(RewardInfo ad);
    /** The reward is granted: the user watched to the end. */
    public void onRewardVerified(RewardInfo ad);
    public void onRewardedAdClosed();
    public void onSkippedVideo();
    public void onVideoComplete();
    public void onVideoError();
}
