package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.share.impl.ShareJsBridgeManager;

import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The in-app H5 dialog: a Dialog holding a WebView. The page reports a result or closes the
 * dialog through the JavaScript object "YSDKBrowser" (setResult(int), close()), and shares a link
 * through it (shareUrlTo*, handed to ShareJsBridgeManager); the share's result is answered by
 * calling the page's callback.
 */
public class WebViewDialog extends Dialog implements JsBridgeCallback {

    /**
     * onOpen(): the dialog opened; onResult(int): the page reported a result; onClose(): the dialog
     * closed.
     */
    public interface Listener {
        void onOpen();

        void onResult(int result);

        void onClose();
    }

    private final WebView webView;
    private Listener listener;

    /**
     * A width or height of 0 fills the screen in that direction; other values are pixels.
     */
    WebViewDialog(Activity activity, int width, int height) {
        super(activity);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Added before any load, so the object exists from the page's first script.
        webView.addJavascriptInterface(new JsBridge(), "YSDKBrowser");
        setContentView(webView);
        // Example: width 0 and height 600 gives full width and 600 px high.
        setPixelSize(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // listener is read when the event fires, so setListener must come before loadUrl,
                // which shows the dialog, for onOpen to arrive.
                if (listener != null) {
                    listener.onOpen();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismiss destroys the WebView before onClose runs, so the listener must not
                // use the page.
                webView.destroy();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setPixelSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /**
     * Shows the dialog and loads url; params, when given, go with the request as HTTP headers.
     * webViewSize was already used by the caller to size the dialog.
     */
    public void loadUrl(String url, HashMap params, HashMap webViewSize) {
        // params are sent as extra HTTP headers of this load, not as query parameters.
        if (params != null) {
            webView.loadUrl(url, params);
        } else {
            webView.loadUrl(url);
        }
        // The load starts before show(); onOpen fires once the dialog is on screen.
        show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Calls the page's callback in the page: callbackName(callbackCode, callbackId, result).
     */
    @Override
    public void respond(String callbackName, int callbackCode, String callbackId, String json) {
        // callbackId is quoted as a JavaScript string, while json is inserted as written and must
        // be a valid expression. Example: "cb", 0, "a1", {"ret":0} gives cb(0,"a1",{"ret":0}).
        final String script = callbackName + "(" + callbackCode + "," + JSONObject.quote(callbackId) + "," + json + ")";
        // Posted because evaluateJavascript must run on the WebView's thread and respond may be
        // called from another.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The script's return value is not needed.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Called by the page on the WebView's JavaScript thread; the work is posted to the UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void setResult(final int result) {
            // Each call reaches the listener, so a page that sets a result several times reports
            // each one.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Dismissing fires the dismiss listener: the WebView is destroyed and onClose
                    // follows.
                    dismiss();
                }
            });
        }

        /**
         * uri carries the share's thumbURL, pageURL, title, description and extInfo as its query.
         */
        @JavascriptInterface
        public void shareUrlToQQFriend(final String uri, final int callbackCode, final String callbackId, final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is passed as the JsBridgeCallback, so the share's answer can
                    // return through respond(). Uri.parse does not validate, so a malformed uri is
                    // passed on as is.
                    ShareJsBridgeManager.getInstance().shareUrlToQQFriend(WebViewDialog.this, Uri.parse(uri), callbackCode, callbackId, callbackName);
                }
            });
        }

        @JavascriptInterface
        public void shareUrlToQZone(final String uri, final int callbackCode, final String callbackId, final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Same flow as shareUrlToQQFriend, with QZone as the target.
                    ShareJsBridgeManager.getInstance().shareUrlToQZone(WebViewDialog.this, Uri.parse(uri), callbackCode, callbackId, callbackName);
                }
            });
        }

        @JavascriptInterface
        public void shareUrlToWXFriend(final String uri, final int callbackCode, final String callbackId, final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Same flow as shareUrlToQQFriend, with a WeChat friend as the target.
                    ShareJsBridgeManager.getInstance().shareUrlToWXFriend(WebViewDialog.this, Uri.parse(uri), callbackCode, callbackId, callbackName);
                }
            });
        }

        @JavascriptInterface
        public void shareUrlToWXTimeline(final String uri, final int callbackCode, final String callbackId, final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Same flow as shareUrlToQQFriend, with the WeChat timeline as the target.
                    ShareJsBridgeManager.getInstance().shareUrlToWXTimeline(WebViewDialog.this, Uri.parse(uri), callbackCode, callbackId, callbackName);
                }
            });
        }
    }
}
