package app.ad.loader.callback;

import com.bradabex.ad.base.entity.AdData;

/**
 * 开屏广告的回调
 */
public interface SplashAdCallback {

    /**
     * Called with the AdData of the splash ad that loaded.
     */
    public void onAdLoaded(AdData ad);
    public void onAdError(int code,String messgae);
    public void onAdClicked();
    public void onAdTimeOver();
    public void onAdDismiss();
    public void onAdSkip();
}
