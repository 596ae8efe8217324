package app.login.wxrequest;

import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;
import base.common.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

public class WxUserInfoRequest extends f_2 {
    private h listener;
    private String accessToken = "";
    private String openId = "";

    /**
     * This request has no loginType or anti-addiction switch, so only the token and openid are
     * sent.
     */
    public WxUserInfoRequest(String openID, String token, h handler) {
        super("/relation/wx_userinfo");

        openId = openID;
        accessToken = token;
        listener = handler;
    }

    @Override
    protected void a(int ret, JsonWrapper rspObj) {
        WxUserInfoResponse rsp = new WxUserInfoResponse();
        rsp.a(ret, rspObj);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected void a(int ret, String msg) {
        WxUserInfoResponse rsp = new WxUserInfoResponse();
        rsp.a(ret, msg);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected String d() {
        String commonParam = "";
        try {
            // The openid goes in through the common parameters, and the token is the only explicit
            // query field.
            commonParam = b(ePlatform.WX, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // Only the access token is encoded here, and commonParam is appended after it directly.
        return a() + "?" + "atk" + "=" + UrlUtil.encode(accessToken) + commonParam;
    }
}
