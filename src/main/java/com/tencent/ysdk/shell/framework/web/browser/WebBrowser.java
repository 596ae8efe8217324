package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.share.impl.ShareFileRequest;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

/**
 * An in-app browser: a full-screen web page over the current Activity. A file share registered
 * with it opens its page with the uploaded image's link and title; the page answers through the
 * "YSDKShare" bridge (done, error or cancel), and closing the browser is a cancel.
 */
public class WebBrowser {
    public static final String BBS = "bbs";
    public static final String BBS_PATH = "/share/bbs";
    public static final String BRIDGE = "YSDKShare";

    private final String path;
    private ShareFileRequest request;
    private Dialog dialog;

    public WebBrowser(String path) {
        this.path = path;
    }

    public void addListener(ShareFileRequest req) {
        request = req;
        // The request is stored at once, and open() runs on the main looper because it builds
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    private void open() {
        Activity activity = FrameworkEnv.getInstance().getCurrentActivity();
        // The current Activity hosts the WebView and the dialog, so open() needs one in front.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before the page loads, so the page's scripts can call it from the
        // start.
        webView.addJavascriptInterface(new ShareBridge(), BRIDGE);
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // Cancelling, for example with Back, reports -2. The dismiss() in finish does not fire
        // this listener, so nothing is reported twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish(-2, "");
            }
        });
        // The image link and title are URI-encoded into the query. The base URL is used as set,
        // without the trailing-"/" trim that NetRequest.getUrl applies.
        String url = ConfigStore.getString("YSDK_SERVER_URL", "") + path
                + "?img=" + Uri.encode(request.getUrl()) + "&title=" + Uri.encode(request.getName());
        webView.loadUrl(url);
        dialog.show();
    }

    /**
     * Hands the page's answer to the share once, then closes: 0 done, -2 cancel, else an error.
     */
    synchronized void finish(int code, String msg) {
        // The request is cleared before anything is notified. A later answer, such as a second
        // onResult or a cancel after done, only closes the dialog.
        ShareFileRequest req = request;
        request = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (req == null) {
            return;
        }
        if (code == 0) {
            req.getListener().notifySuccess();
        } else if (code == -2) {
            req.getListener().notifyCancel();
        } else {
            req.getListener().notifyError(String.valueOf(code), msg);
        }
    }

    /**
     * What the forum page calls.
     */
    public class ShareBridge {
        @JavascriptInterface
        public String getUrl() {
            // request is read once into a local, so a finish on another thread cannot null it
            // between the check and the use.
            ShareFileRequest req = request;
            return req == null ? "" : req.getUrl();
        }

        @JavascriptInterface
        public String getName() {
            ShareFileRequest req = request;
            return req == null ? "" : req.getName();
        }

        @JavascriptInterface
        public void onResult(final int code, final String msg) {
            // Called on the WebView's JavaScript thread; finish and the dialog are handled on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish(code, msg);
                }
            });
        }
    }
}
