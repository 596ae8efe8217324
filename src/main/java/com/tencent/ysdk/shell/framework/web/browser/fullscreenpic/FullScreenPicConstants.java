/*
 * Holds the full-screen picture log tag; the class cannot be instantiated.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

public final class FullScreenPicConstants {
    public static final String LOG_TAG = "YSDK_FULLSCREEN_PIC";

    private FullScreenPicConstants() {
    }
}
