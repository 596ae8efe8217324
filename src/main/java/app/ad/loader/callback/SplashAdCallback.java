package app.ad.loader.callback;

import com.bradabex.ad.base.entity.AdData;

/**
 * 开屏广告的回调
 */
public interface SplashAdCallback {

    /**
     * Called with the AdData of the splash ad when it shows.
     */
    public void onAdShow(AdData ad);
    public void onAdShowError(int code,String message);
    public void onAdClicked();
    public void onAdTimeOver();
    public void onAdDismiss();
    public void onAdSkip();
}
