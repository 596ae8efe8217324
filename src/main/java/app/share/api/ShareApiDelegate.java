/*
 * Declares the share operations offered to callers: capturing the screen, handling WeChat and
 * activity results, registering a result callback, and sharing a bitmap, or an image link plus a
 * target link, to QQ friends, QZone, WeChat friends or the WeChat timeline.
 */
package app.share.api;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareApiDelegate {
    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void regShareCallBack(ShareCallBack objectCallback);

    void setScreenCapturer(IScreenImageCapturer screenshotCapturer);

    /**
     * The Bitmap variants take the image itself, while the URL variants below take an image link
     * and a page link instead.
     */
    void share(Bitmap content, String title, String description, String extra);

    void shareToQQFriend(Bitmap content, String title, String description, String extra);

    void shareToQZone(Bitmap content, String title, String description, String extra);

    void shareToWXFriend(Bitmap content, String title, String description, String extra);

    void shareToWXTimeline(Bitmap content, String title, String description, String extra);

    void shareURLToQQFriend(String imageLink, String targetLink, String title, String description, String extra);

    void shareURLToQZone(String imageLink, String targetLink, String title, String description, String extra);

    void shareURLToWXFriend(String imageLink, String webpageLink, String title, String description, String extra);

    void shareURLToWXTimeline(String imageLink, String webpageLink, String title, String description, String extra);
}
