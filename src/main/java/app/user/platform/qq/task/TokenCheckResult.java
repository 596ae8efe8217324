package app.user.platform.qq.task;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONObject;

/**
 * The backend's answer to a QQ token check: the outcome (ret 0 is a good token), who the user
 * is, whether this is the first login, and the anti-addiction login rules.
 */
public class TokenCheckResult extends NetResponse {
    /** The QQ module's code for a backend it cannot reach. */
    public static final int NETWORK_ERROR = -65;
    public int errorCode;
    public int firstLogin;
    public String openId = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public int userType;
    public JSONObject loginRules;
    public JSONObject loginRuleExtra;

    @Override
    public void setJsonResult(int ret, JsonWrapper json) {
        super.setJsonResult(ret, json);
        keepOutcome();
    }

    @Override
    public void setStringResult(int ret, String msg) {
        super.setStringResult(ret, msg);
        keepOutcome();
    }

    private void keepOutcome() {
        // JSON and string results map a network failure the same way, so errorCode is
        // NETWORK_ERROR for both.
        errorCode = flag == NetRequest.ERROR_NETWORK ? NETWORK_ERROR : flag;
    }

    @Override
    public void handleResponse(JsonWrapper json) {
        // On a nonzero ret the fields keep their defaults: empty strings, 0, and null rules.
        if (ret != 0) {
            return;
        }
        // 0 when the answer has no "first".
        firstLogin = json.optInt("first");
        openId = json.optString("openid");
        pf = json.optString("pf");
        pfKey = json.optString("pfKey");
        regChannel = json.optString("regChannel");
        userType = json.optInt("userType");
        // Both are null when the answer lacks the object.
        loginRules = json.optJSONObject("loginRules");
        loginRuleExtra = json.optJSONObject("loginRuleExtra");
    }
}
