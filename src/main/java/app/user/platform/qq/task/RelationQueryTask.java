package app.user.platform.qq.task;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the SDK backend for a QQ user's profile; the answer, a RelationResult, goes to the
 * callback.
 */
public class RelationQueryTask extends f_2 {
    private final String openId;
    private final String accessToken;
    private final h callback;

    public RelationQueryTask(String openId, String accessToken, h callback) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        e = true;
    }

    @Override
    protected void a(int ret, JsonWrapper rspObj) {
        RelationResult rsp = new RelationResult();
        rsp.a(ret, rspObj);
        callback.a(rsp);
    }

    @Override
    protected void a(int ret, String msg) {
        RelationResult rsp = new RelationResult();
        rsp.a(ret, msg);
        callback.a(rsp);
    }

    @Override
    protected String d() {
        String commonParam;
        try {
            commonParam = b(ePlatform.QQ, openId);
        } catch (Exception ex) {
            Logger2.exception("YSDK_USER_QQ", ex);
            return "";
        }
        return a() + "?openid=" + UrlUtil.encode(openId) + "&atk=" + UrlUtil.encode(accessToken) + commonParam;
    }
}
