/*
 * Holds the signed parameters the QR-code login needs, filled from the backend's JSON by
 * handleResponse only when ret is 0.
 */
package app.login.wxrequest;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

/**
 * The backend's signed WeChat QR-code auth parameters (ret 0 when signed).
 */
public class WxAuthResponse extends NetResponse {
    /**
     * Every field starts as an empty string, so a failed answer leaves all five empty rather than
     * null.
     */
    public String appId = "";
    public String scope = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String signature = "";

    @Override
    public void handleResponse(JsonWrapper json) {
        if (ret != 0) {
            return;
        }
        appId = json.optString("appid");
        scope = json.optString("scope");
        nonceStr = json.optString("noncestr");
        timeStamp = json.optString("timestamp");
        signature = json.optString("signature");
    }

    /**
     * Prints only appId and scope after the base text.
     */
    @Override
    public String toString() {
        return super.toString() + "appId=" + appId + ", scope=" + scope;
    }
}
