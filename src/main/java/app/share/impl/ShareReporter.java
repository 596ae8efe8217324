/*
 * Builds the stat events for link shares. isUrlShare tells whether a result belongs to one of the
 * four URL share types. The request and result events go through one report helper that fills the
 * same four params and sends them at once.
 */
package app.share.impl;

import app.report2.ErrorReporter;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

import java.util.HashMap;
import java.util.Map;

/**
 * The stat events of the link shares: the request and its result.
 */
public final class ShareReporter {
    private ShareReporter() {
    }

    public static boolean isUrlShare(ShareRet ret) {
        // A null result counts as not a link share.
        ShareType type = ret == null ? null : ret.shareType;
        return type == ShareType.QQFriendURL || type == ShareType.QZoneURL
                || type == ShareType.WXFriendURL || type == ShareType.WXTimeLineURL;
    }

    public static void reportUrlShareRequest(int ret, String url, ShareType type, String errCode, String errMsg) {
        report("YSDK_SHARE_URL_REQUEST", ret, url, type, errCode, errMsg);
    }

    public static void reportUrlShareResult(int ret, String url, ShareType type, String errCode, String errMsg) {
        report("YSDK_SHARE_URL_RESULT", ret, url, type, errCode, errMsg);
    }

    private static void report(String event, int ret, String url, ShareType type, String errCode, String errMsg) {
        Map<String, String> params = new HashMap<String, String>();
        // A null type is sent as an empty channel; otherwise it is the enum constant's name.
        params.put("shareChannel", type == null ? "" : type.name());
        params.put("url", url);
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        // Sent immediately rather than batched, with errMsg as both the message and a param.
        ErrorReporter.reportEventNow(event, ret, errMsg, params);
    }
}
