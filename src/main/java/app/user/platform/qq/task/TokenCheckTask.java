package app.user.platform.qq.task;

import app.user.qq.QQLoginResult;
import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the SDK backend whether a QQ login's openid and access token are good; the answer, a
 * TokenCheckResult, goes to the callback.
 */
public class TokenCheckTask extends f_2 {
    private final int loginType;
    private final QQLoginResult loginRet;
    private final h callback;
    private int retryCount;

    public TokenCheckTask(int loginType, QQLoginResult loginRet, h callback) {
        super("/auth/qq_check_token");
        this.loginType = loginType;
        this.loginRet = loginRet;
        this.callback = callback;
        e = true;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    protected void a(int ret, JsonWrapper rspObj) {
        TokenCheckResult rsp = new TokenCheckResult();
        rsp.a(ret, rspObj);
        callback.a(rsp);
    }

    @Override
    protected void a(int ret, String msg) {
        TokenCheckResult rsp = new TokenCheckResult();
        rsp.a(ret, msg);
        callback.a(rsp);
    }

    @Override
    protected String d() {
        String commonParam;
        try {
            commonParam = b(ePlatform.QQ, loginRet.open_id);
        } catch (Exception ex) {
            Logger2.exception("YSDK_USER_QQ", ex);
            return "";
        }
        return a() + "?openid=" + UrlUtil.encode(loginRet.open_id) + "&atk=" + UrlUtil.encode(loginRet.accessToken)
                + "&ptk=" + UrlUtil.encode(loginRet.payToken) + "&loginType=" + loginType
                + "&retryCount=" + retryCount + commonParam;
    }
}
