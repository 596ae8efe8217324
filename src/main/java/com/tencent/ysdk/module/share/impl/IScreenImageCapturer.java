package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/**
 * Implemented by the game: returns a capture of its screen for captureScreen to share.
 */
public interface IScreenImageCapturer {
    /**
     * Returns the bitmap to share. The game draws and owns it.
     */
    Bitmap caputureImage();
}
