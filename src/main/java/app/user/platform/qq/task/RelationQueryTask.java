/*
 * Builds a GET query for a QQ user's profile from an openid and access token. Each reply hook,
 * whether the reply is JSON or plain text, wraps it in a fresh RelationResult and passes it to the
 * callback given at construction. That callback is called without a null check.
 */
package app.user.platform.qq.task;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * Asks the SDK backend for a QQ user's profile; the answer, a RelationResult, goes to the
 * callback.
 */
public class RelationQueryTask extends NetRequest {
    private final String openId;
    private final String accessToken;
    private final NetCallback callback;

    public RelationQueryTask(String openId, String accessToken, NetCallback callback) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        // As a GET request, its parameters travel in the URL that buildUrl returns.
        isGetRequest = true;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper rspObj) {
        RelationResult rsp = new RelationResult();
        rsp.setJsonResult(ret, rspObj);
        callback.onResponse(rsp);
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        RelationResult rsp = new RelationResult();
        rsp.setStringResult(ret, msg);
        callback.onResponse(rsp);
    }

    @Override
    protected String buildUrl() {
        String commonParam;
        try {
            commonParam = getCommonParams(ePlatform.QQ, openId);
        } catch (Exception ex) {
            Logger2.exception("YSDK_USER_QQ", ex);
            // When the common parameters cannot be built, the failure is logged and an empty URL
            // is returned.
            return "";
        }
        // The openid and token are URL-encoded. The common parameter string is appended as
        // getCommonParams returns it.
        return getUrl() + "?openid=" + UrlUtil.encode(openId) + "&atk=" + UrlUtil.encode(accessToken) + commonParam;
    }
}
