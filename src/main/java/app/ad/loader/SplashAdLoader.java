package app.ad.loader;

import android.view.ViewGroup;

import app.ad.loader.callback.SplashAdCallback;
import app.ad.loader.callback.SplashLoadCallback;

/**
 * 开屏广告的单独实现接口
 */
public interface SplashAdLoader extends AdLoader
{
    /**
     * AdWaterfall sets this callback before it starts the load.
     */
    void setLoadCallback(SplashLoadCallback callback);

    /**
     * The game's view the splash is shown in.
     */
    void setContainer(ViewGroup container);

    /**
     * The game's listener for the display events of the splash.
     */
    void setSplashListener(SplashAdCallback callback);
}
