/*
 * Holds a screen capturer and returns the bitmap it captures.
 */
package app.share.impl;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ScreenCaptureHolder
{

    private IScreenImageCapturer capturer;

    public Bitmap getScreenshot()
    {
        // Throws NullPointerException if setCapturer has not been called.
        return this.capturer.caputureImage();
    }

    public void setCapturer(IScreenImageCapturer capturer)
    {
        this.capturer = capturer;
    }
}
