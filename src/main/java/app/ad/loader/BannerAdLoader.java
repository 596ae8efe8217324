package app.ad.loader;

import app.ad.loader.callback.BannerAdCallback;
import app.ad.loader.callback.BannerLoadCallback;

/**
 * Loader for banner ads; load reports success or failure through the callback.
 */
public interface BannerAdLoader extends AdLoader {
    /**
     * Set before load; the waterfall uses it to report success or to move on to the next ad.
     */
    public void setLoadCallback(BannerLoadCallback bannerLoadCallback);
    /** The game's listener: it gets the banner View in onLoaded, then the display events. */
    public void setBannerListener(BannerAdCallback callback);
}
