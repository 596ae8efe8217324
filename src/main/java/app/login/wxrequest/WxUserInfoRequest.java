/*
 * Requests the WeChat profile for an openid and access token from the /relation/wx_userinfo path.
 * JSON replies and plain-string replies are both wrapped in a WxUserInfoResponse and passed to the
 * callback when one was given. buildUrl sends the URL-encoded token as atk, followed by the WX
 * common parameters for the openid. It returns empty text if those parameters cannot be built.
 */
package app.login.wxrequest;

import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;
import base.common.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

public class WxUserInfoRequest extends NetRequest {
    private NetCallback listener;
    private String accessToken = "";
    private String openId = "";

    public WxUserInfoRequest(String openID, String token, NetCallback handler) {
        super("/relation/wx_userinfo");

        openId = openID;
        accessToken = token;
        listener = handler;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper rspObj) {
        WxUserInfoResponse rsp = new WxUserInfoResponse();
        rsp.setJsonResult(ret, rspObj);
        if (listener != null) {
            listener.onResponse(rsp);
        }
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        WxUserInfoResponse rsp = new WxUserInfoResponse();
        rsp.setStringResult(ret, msg);
        if (listener != null) {
            listener.onResponse(rsp);
        }
    }

    @Override
    protected String buildUrl() {
        String commonParam = "";
        try {
            // openId is used only in the common parameters, never as its own query key.
            commonParam = getCommonParams(ePlatform.WX, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getUrl() + "?" + "atk" + "=" + UrlUtil.encode(accessToken) + commonParam;
    }
}
