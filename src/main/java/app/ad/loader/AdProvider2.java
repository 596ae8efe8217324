package app.ad.loader;

import app.ad.loader.callback.BannerLoadCallback;

/**
 * Loader for banner ads; load reports success or failure through the callback.
 */
public interface AdProvider2 extends AdLoader {
    public void load(BannerLoadCallback bannerLoadCallback);
}
