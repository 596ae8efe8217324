package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;

/**
 * Static factory only; the private constructor keeps it from being instantiated.
 */
public final class WebViewDialogFactory {
    private WebViewDialogFactory() {
    }

    /**
     * The dialog follows the Activity's screen orientation, so orientation only names the
     * caller's mode.
     */
    public static WebViewDialog create(int orientation, Activity activity, int width, int height) {
        return new WebViewDialog(activity, width, height);
    }
}
