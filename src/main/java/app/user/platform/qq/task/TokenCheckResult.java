package app.user.platform.qq.task;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

/**
 * The backend's answer to a QQ token check: the outcome (ret 0 is a good token), who the user
 * is, whether this is the first login, and the anti-addiction login rules.
 */
public class TokenCheckResult extends g {
    /** The QQ module's code for a backend it cannot reach. */
    public static final int NETWORK_ERROR = -65;
    public int ret = -1;
    public int errorCode;
    public String msg = "";
    public int firstLogin;
    public String openId = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public int userType;
    public JSONObject loginRules;
    public JSONObject loginRuleExtra;

    @Override
    public void a(int ret, JsonWrapper json) {
        super.a(ret, json);
        keepOutcome();
    }

    @Override
    public void a(int ret, String msg) {
        super.a(ret, msg);
        keepOutcome();
    }

    private void keepOutcome() {
        ret = a_5;
        errorCode = b_4 == f_2.ERROR_NETWORK ? NETWORK_ERROR : b_4;
        msg = c;
    }

    @Override
    public void b(JsonWrapper json) {
        if (a_5 != 0) {
            return;
        }
        firstLogin = json.optInt("first");
        openId = json.optString("openid");
        pf = json.optString("pf");
        pfKey = json.optString("pfKey");
        regChannel = json.optString("regChannel");
        userType = json.optInt("userType");
        loginRules = json.optJSONObject("loginRules");
        loginRuleExtra = json.optJSONObject("loginRuleExtra");
    }
}
