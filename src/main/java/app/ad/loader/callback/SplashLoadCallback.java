package app.ad.loader.callback;

/**
 * Load result for a splash ad; onError makes AdWaterfall try the next ad.
 */
public interface SplashLoadCallback {
    public void onError(int code, String message);
    public void onSuccess(Object tag);
}
