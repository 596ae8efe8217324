/*
 * Builds a GET check of a QQ login's openid, access token and pay token, together with the login
 * type and a retry count. Each reply is wrapped in a TokenCheckResult and passed to the callback.
 * The login record is held by reference and read only when buildUrl runs, so a token changed
 * before then goes into the request.
 */
package app.user.platform.qq.task;

import app.user.qq.QQLoginResult;
import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * Asks the SDK backend whether a QQ login's openid and access token are good; the answer, a
 * TokenCheckResult, goes to the callback.
 */
public class TokenCheckTask extends NetRequest {
    private final int loginType;
    private final QQLoginResult loginRet;
    private final NetCallback callback;
    /**
     * Starts at 0. It reaches the URL only if setRetryCount is called before buildUrl.
     */
    private int retryCount;

    public TokenCheckTask(int loginType, QQLoginResult loginRet, NetCallback callback) {
        super("/auth/qq_check_token");
        this.loginType = loginType;
        this.loginRet = loginRet;
        this.callback = callback;
        isGetRequest = true;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper rspObj) {
        TokenCheckResult rsp = new TokenCheckResult();
        rsp.setJsonResult(ret, rspObj);
        callback.onResponse(rsp);
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        TokenCheckResult rsp = new TokenCheckResult();
        rsp.setStringResult(ret, msg);
        callback.onResponse(rsp);
    }

    @Override
    protected String buildUrl() {
        String commonParam;
        try {
            commonParam = getCommonParams(ePlatform.QQ, loginRet.open_id);
        } catch (Exception ex) {
            Logger2.exception("YSDK_USER_QQ", ex);
            // When the common parameters cannot be built, the failure is logged and an empty URL
            // is returned.
            return "";
        }
        // The openid and tokens are URL-encoded; the two ints are appended as they are. For
        // example, loginType 1 and retryCount 2 give "&loginType=1&retryCount=2".
        return getUrl() + "?openid=" + UrlUtil.encode(loginRet.open_id) + "&atk=" + UrlUtil.encode(loginRet.accessToken)
                + "&ptk=" + UrlUtil.encode(loginRet.payToken) + "&loginType=" + loginType
                + "&retryCount=" + retryCount + commonParam;
    }
}
