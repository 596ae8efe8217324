package com.tencent.ysdk.shell.framework.msgbox;

import android.text.TextUtils;

import app.report2.ErrorReporter;
import base.common.util.UrlUtil;

import java.util.HashMap;

/**
 * Message-box URL helpers: adds a message's ids to a URL, and sends the report that a message
 * was displayed.
 */
public class MsgBoxUrlUtil {
    /**
     * Appends msgid and businessid as query parameters; an empty URL stays empty.
     */
    public static String appendMsgIds(String url, String msgId, String businessId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: "page" with ids 7 and 9 gives "page?msgid=7&businessid=9"; "page?a=1" gives
        // "page?a=1&msgid=7&businessid=9".
        return url + (url.contains("?") ? "&" : "?") + "msgid=" + UrlUtil.encode(msgId)
                + "&businessid=" + UrlUtil.encode(businessId);
    }

    /**
     * The display report: how long, which URL, which display type ("2" popup, "3" H5, "4" strip).
     */
    public static void reportDisplay(int duration, String url, String type, boolean isRealTime) {
        HashMap params = new HashMap();
        params.put("duration", String.valueOf(duration));
        params.put("url", url);
        params.put("type", type);
        // Sent with the current user and the current time in ms. isRealTime is passed through
        // unchanged.
        ErrorReporter.reportEventWithUser("YSDK_MsgBox_Display", 0, "display", params,
                System.currentTimeMillis(), isRealTime);
    }
}
