package app.ad.loader.callback;

/**
 * Result of loading a banner; onFailure makes AdWaterfall try the next ad.
 */
public interface BannerLoadCallback {
   public void onSuccess(Object result);
   public void onFailure(int code,String errorMassage);
}
