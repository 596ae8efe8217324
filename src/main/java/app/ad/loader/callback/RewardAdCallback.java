package app.ad.loader.callback;

import com.bradabex.ad.base.entity.AdInfo;

/**
 * Callbacks for a reward ad's display, clicks, skips and video errors.
 */
public interface RewardAdCallback {
    public void onRewardShown(AdInfo ad);
    public void onRewardClick();
    public void onRewardError(String errorMassage);
    public void onRewardLoaded(AdInfo ad);
    public void onRewardedAdClosed();
    public void onSkippedVideo();
    public void onVideoComplete();
    public void onVideoError();
}
