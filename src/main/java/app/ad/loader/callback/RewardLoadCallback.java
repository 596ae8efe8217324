package app.ad.loader.callback;

/**
 * Only onRewardVideoCached and onRewardVideoError move the AdWaterfall chain forward;
 * onRewardVideoAdLoad does nothing there.
 */
public interface RewardLoadCallback {
    public void onRewardVideoError(String message);
    public void onRewardVideoAdLoad();
    public void onRewardVideoCached();
}
