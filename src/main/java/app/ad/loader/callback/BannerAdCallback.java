/*
 * Listener for a banner's load result and its later open, close, click and show events.
 */
package app.ad.loader.callback;

public interface BannerAdCallback {
    public void onLoaded(Object tag);
    public void onError(String message);
    public void onAdOpened();
    public void onAdClosed();
    public void onAdLeftApplication();
    public void onAdClicked();
    public void onAdShow();
}
