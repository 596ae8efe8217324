package app.login.wxrequest;

import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the backend to sign the WeChat QR-code auth parameters; the answer, a WxAuthResponse,
 * goes to the callback.
 */
public class WxQRCodeRequest extends f_2 {
    private final String query;
    private final h callback;

    public WxQRCodeRequest(String appId, String appSecret, String scope, String nonceStr, String timeStamp, h callback) {
        super("/auth/wx_qrcode_sign");
        query = "?appid=" + UrlUtil.encode(appId) + "&appsecret=" + UrlUtil.encode(appSecret) + "&scope=" + UrlUtil.encode(scope)
                + "&noncestr=" + UrlUtil.encode(nonceStr) + "&timestamp=" + UrlUtil.encode(timeStamp);
        this.callback = callback;
        e = true;
    }

    @Override
    protected void a(int ret, JsonWrapper json) {
        WxAuthResponse rsp = new WxAuthResponse();
        rsp.a(ret, json);
        callback.a(rsp);
    }

    @Override
    protected void a(int ret, String msg) {
        WxAuthResponse rsp = new WxAuthResponse();
        rsp.a(ret, msg);
        callback.a(rsp);
    }

    @Override
    protected String d() {
        return a() + query;
    }
}
