/*
 * Keeps a single AdLoader in a static field that AdWaterfall reads and clears.
 */
package app.ad.loader;

public final class AdCache {

    private static AdLoader cachedAd;

    public static final AdLoader getCachedAd() {
        return cachedAd;
    }

    public static final void setCachedAd(AdLoader ad) {
        cachedAd = ad;
    }

}
