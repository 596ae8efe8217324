package app.sdk.core.impl.module.user.login.guest.request;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONObject;

/**
 * The backend's answer to a guest login (ret 0 accepts it): the guest's open_id and token, pf,
 * pf_key, reg channel, user type, and the anti-addiction login rules with their extra data.
 */
public class GuestTokenCheckRet extends NetResponse {
    /**
     * The defaults ("" and 0) stay in place unless ret is 0.
     */
    public String openId = "";
    public String accessToken = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public int userType;
    private JSONObject rules;
    private JSONObject extra;

    @Override
    public void handleResponse(JsonWrapper json) {
        // On a nonzero ret, nothing is parsed, and getRules and getExtra return null.
        if (ret != 0) {
            return;
        }
        openId = json.optString("openid");
        accessToken = json.optString("atk");
        pf = json.optString("pf");
        pfKey = json.optString("pfKey");
        regChannel = json.optString("regChannel");
        userType = json.optInt("userType");
        rules = json.optJSONObject("loginRules");
        extra = json.optJSONObject("loginRuleExtra");
    }

    public JSONObject getRules() {
        return rules;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
