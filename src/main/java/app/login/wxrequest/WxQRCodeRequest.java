/*
 * Sends the five login values to the signing path as a GET query and wraps either kind of reply in
 * a WxAuthResponse for the callback.
 */
package app.login.wxrequest;

import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * Asks the backend to sign the WeChat QR-code auth parameters; the answer, a WxAuthResponse,
 * goes to the callback.
 */
public class WxQRCodeRequest extends NetRequest {
    private final String query;
    private final NetCallback callback;

    public WxQRCodeRequest(String appId, String appSecret, String scope, String nonceStr, String timeStamp, NetCallback callback) {
        super("/auth/wx_qrcode_sign");
        // Built once; each value is URL-encoded so an & or = inside a value cannot start a new
        // parameter.
        query = "?appid=" + UrlUtil.encode(appId) + "&appsecret=" + UrlUtil.encode(appSecret) + "&scope=" + UrlUtil.encode(scope)
                + "&noncestr=" + UrlUtil.encode(nonceStr) + "&timestamp=" + UrlUtil.encode(timeStamp);
        this.callback = callback;
        isGetRequest = true;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper json) {
        // Both result paths wrap the reply alike; the callback is called without a null check, so
        // it must be non-null.
        WxAuthResponse rsp = new WxAuthResponse();
        rsp.setJsonResult(ret, json);
        callback.onResponse(rsp);
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        WxAuthResponse rsp = new WxAuthResponse();
        rsp.setStringResult(ret, msg);
        callback.onResponse(rsp);
    }

    @Override
    protected String buildUrl() {
        return getUrl() + query;
    }
}
