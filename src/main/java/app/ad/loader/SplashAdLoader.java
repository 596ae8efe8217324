package app.ad.loader;

import app.ad.loader.callback.SplashLoadCallback;

/**
 * 开屏广告的单独实现接口
 */
public interface SplashAdLoader extends AdLoader
{
    /**
     * AdLoader2 sets this callback before it calls loadAd.
     */
    void setInteractionListener(SplashLoadCallback callback);
}
