/*
 * Routes a URL either to an external activity or to an in-app web dialog. openUrl,
 * openUrlWithParams and openUrlWithSize each pass null for one more argument and end in
 * openUrlWithListener, which looks at the URL scheme. A "tmast" scheme goes to openUri as an
 * ACTION_VIEW intent. Any scheme containing "http" builds a WebViewDialog, sized from the URL's
 * orientation query parameters or, failing that, from the webViewSize map. If no activity can take
 * the intent, openUri falls back to a toast and a fixed download page, and a scheme matching
 * neither branch opens nothing.
 */
package com.tencent.ysdk.shell.framework.jump;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import base.device.DeviceInfo2;
import base.common.log.Logger2;

import app.sdk.internal.core.common.util.DisplayUtil;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.web.browser.WebViewDialog;
import com.tencent.ysdk.shell.framework.web.browser.WebViewDialogFactory;

import java.util.HashMap;

public class JumpHelper {
    /**
     * Shows a long toast and then launches ACTION_VIEW on a fixed web address. Any failure here,
     * such as no activity to handle it, is only logged, so this fallback never throws to its
     * caller.
     */
    private static void openYybDownload(Context context) {
        try {
            Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // activity, and starting an activity from a non-activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=1101070898"));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("YSDK", "showInstallYybToast exception= " + e.getMessage());
        }
    }

    /**
     * Any exception from startActivity, most often because no installed activity matches the URI,
     * is swallowed and replaced by the download fallback.
     */
    public static void openUri(Context context, String uri) {
        Uri aURI = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, aURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openYybDownload(context);
        }
    }

    public static void openUrl(Context context, String aUrl, int orientation) {
        openUrlWithParams(context, aUrl, null, orientation);
    }

    public static void openUrlWithParams(Context context, String aUrl, HashMap params, int orientation) {
        openUrlWithSize(context, aUrl, params, orientation, null);
    }

    public static void openUrlWithSize(Context context, String aUrl,
                                       HashMap params, int orientation, HashMap webViewSize) {
        openUrlWithListener(context, aUrl, params, orientation, webViewSize, null);
    }

    /**
     * Exceptions anywhere below are caught and printed, so callers get no signal when nothing
     * opens.
     */
    public static void openUrlWithListener(Context context, String aUrl, HashMap params,
                                           int orientation, HashMap webViewSize, WebViewDialog.Listener listener) {
        try {
            Uri aURI = Uri.parse(aUrl);
            // getScheme returns null for a URL without a scheme, such as a bare path. The equals
            // call then throws, the catch swallows it and no dialog appears.
            String scheme = aURI.getScheme();

            if (scheme.equals("tmast")) {
                openUri(context, aUrl);
            } else if (scheme.contains("http")) {
                Context aContext = FrameworkEnv.getInstance().getContext();

                // 先从url参数中获取wrapWidth，wrapHeight，如果均不为0，则使用此值
                // 否则再从webViewSize参数中获取
                int[] wrapSize = getSizeFromUri(aContext, aURI);
                // The URL values win only when both are nonzero. For example, portrait_width=300
                // with no portrait_height gives {300, 0}, so the map is consulted and the 300 is
                // dropped.
                if (wrapSize[0] == 0 || wrapSize[1] == 0) {
                    wrapSize = getWebViewSize(aContext, webViewSize);
                }
                Logger2.info("YSDK", "commonJump");
                WebViewDialog webViewDialog = WebViewDialogFactory.create(
                        orientation, FrameworkEnv.getInstance().getActivity(), wrapSize[0], wrapSize[1]);
                // The pixel size is applied on top of the created dialog only when both values are
                // positive; otherwise the dialog keeps the size it was created with.
                int[] wrapPixelSize = getPixelSizeFromUri(aContext, aURI);

                if (wrapPixelSize[0] > 0 && wrapPixelSize[1] > 0) {
                    webViewDialog.setPixelSize(wrapPixelSize[0], wrapPixelSize[1]);
                }
                webViewDialog.loadUrl(aUrl, params, webViewSize);
                if (listener != null) {
                    webViewDialog.setListener(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "<orientation>_width_pixel" and "<orientation>_height_pixel" for the current
     * orientation and converts them through DisplayUtil.dp. Missing or unparsable values
     * give 0. A parse error in the height after the width has been read gives {width, 0}.
     */
    private static int[] getPixelSizeFromUri(Context context, Uri aURI) {
        int[] result = new int[2];
        int width = 0;
        int height = 0;
        try {
            String strPortOrLands = context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT
                    ? "portrait" : "landscape";

            String strWidth = aURI.getQueryParameter(strPortOrLands + "_width_pixel");
            String strHeight = aURI.getQueryParameter(strPortOrLands + "_height_pixel");

            if (!TextUtils.isEmpty(strWidth)) {
                width = DisplayUtil.dp(context, Float.parseFloat(strWidth));
            }
            if (!TextUtils.isEmpty(strHeight)) {
                height = DisplayUtil.dp(context, Float.parseFloat(strHeight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * Picks the portrait or landscape pair from the map using DeviceInfo2.getOrientation, and
     * reads values only when both keys for that orientation exist; otherwise it returns {0, 0}.
     * Values are cast to String and parsed with no try block. A non-numeric or non-String value
     * therefore throws into openUrlWithListener's catch, and no dialog opens.
     */
    private static int[] getWebViewSize(Context context, HashMap webViewSize) {
        int[] result = new int[2];
        int width = 0;
        int height = 0;

        if (null != webViewSize) {
            String strWidth = "";
            String strHeight = "";
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                if (webViewSize.containsKey("webview_portrait_width")
                        && webViewSize.containsKey("webview_portrait_height")) {
                    strWidth = (String) webViewSize.get("webview_portrait_width");
                    strHeight = (String) webViewSize.get("webview_portrait_height");
                }
            } else if (webViewSize.containsKey("webview_landscape_width")
                    && webViewSize.containsKey("webview_landscape_height")) {
                strWidth = (String) webViewSize.get("webview_landscape_width");
                strHeight = (String) webViewSize.get("webview_landscape_height");
            }

            if (!TextUtils.isEmpty(strWidth)) {
                width = Integer.parseInt(strWidth);
            }
            if (!TextUtils.isEmpty(strHeight)) {
                height = Integer.parseInt(strHeight);
            }
        }

        result[0] = width;
        result[1] = height;

        return result;
    }

    /**
     * Reads the "<orientation>_width" and "<orientation>_height" query parameters as plain ints,
     * choosing the prefix from the resource configuration. A missing parameter stays 0, and a
     * parse failure keeps what was read before it: portrait_width=320&portrait_height=abc gives
     * {320, 0}.
     */
    private static int[] getSizeFromUri(Context context, Uri aURI) {
        int[] result = new int[2];
        int width = 0;
        int height = 0;

        try {
            String strPortOrLands = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? "portrait" : "landscape";

            String strWidth = aURI.getQueryParameter(strPortOrLands + "_width");
            String strHeight = aURI.getQueryParameter(strPortOrLands + "_height");

            if (!TextUtils.isEmpty(strWidth)) {
                width = Integer.parseInt(strWidth);
            }
            if (!TextUtils.isEmpty(strHeight)) {
                height = Integer.parseInt(strHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        result[0] = width;
        result[1] = height;

        return result;
    }
}
