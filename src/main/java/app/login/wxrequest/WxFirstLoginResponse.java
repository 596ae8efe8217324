/*
 * Holds the login result returned by the WeChat verify requests: the token pair, openid, expiry,
 * first flag, registration channel, pf data, nickname, and two optional nested JSON objects.
 * handleResponse first lets the base class fill ret and flag. It then parses the body when ret is
 * 0, and also when flag is 1200 even though ret is non-zero. Parsing stops at the first required
 * field that is missing or of the wrong type; fields read before that point keep their new values
 * and the rest keep their defaults.
 */
package app.login.wxrequest;

import android.text.TextUtils;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONObject;

public class WxFirstLoginResponse extends NetResponse {
    public String accessToken = "";
    public String refreshToken = "";
    public String openId = "";
    public int expiresIn;
    public int first;
    public String regChannel = "";
    public String pfKey = "";
    public String pf = "";
    /**
     * -1 means the response had no checkTokenFlag key.
     */
    public int checkTokenFlag = -1;
    public String nickname = "";
    /**
     * Stays null unless the response carries judgeLoginData as non-empty text other than "null".
     */
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;//游客登录Check参数data

    private void parseResponse(JSONObject json) {
        Logger2.info("YSDK_USER_WX", "parseWXFirstLoginResponse");
        try {
            // All nine keys read below are required. The first one that is absent throws, and
            // every later assignment is skipped, including checkTokenFlag and the nested data.
            accessToken = json.getString("atk");
            expiresIn = json.getInt("atk_expire");
            first = json.getInt("first");
            openId = json.getString("openid");
            refreshToken = json.getString("rtk");
            regChannel = json.getString("regChannel");
            pfKey = json.getString("pfKey");
            pf = json.getString("pf");
            nickname = json.getString("nick_name");

            if (json.has("checkTokenFlag")) {
                checkTokenFlag = json.getInt("checkTokenFlag");
            } else {
                checkTokenFlag = -1;
            }

            if(json.has("judgeLoginData")){
                // The value is read as text and parsed again into its own object; empty text, or
                // "null" in any letter case, leaves the field null.
                String judgeLoginStr = json.getString("judgeLoginData");
                if (!TextUtils.isEmpty(judgeLoginStr) && !"null".equalsIgnoreCase(judgeLoginStr))
                    judgeLoginData = new JSONObject(judgeLoginStr);
            }
            if (json.has("visitorLoginData")) {
                // optString gives empty text instead of throwing, and the check below then skips
                // it.
                String visitorDataStr = json.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorDataStr) && !"null".equalsIgnoreCase(visitorDataStr))
                    visitorLoginData = new JSONObject(visitorDataStr);
            }

            if (FrameworkEnv.getInstance().isDebugMode()) {
                Logger2.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
            }

            Logger2.info("YSDK_USER_WX", "checkTokenFlag : " + checkTokenFlag);
        } catch (Throwable t) {
            Logger2.error("YSDK_USER_WX", "JSONException : " + json.toString());
            t.printStackTrace();
        }
    }

    @Override
    public void handleResponse(JsonWrapper json) {
        super.parseBaseFields(json);
        if (ret == 0) {
            parseResponse(json);
        } else {
            String jsonStr;
            // Flag 1200 still carries login data, so it is parsed, and the debug log shows a fixed
            // label instead of the raw JSON.
            if (1200 == flag) {
                parseResponse(json);
                jsonStr = "User_NotRegisterRealName";
            } else {
                jsonStr = json.toString();
            }

            Logger2.debug("YSDK_USER_WX", jsonStr);
        }
    }

    @Override
    public String toString() {
        String atkStr = "&accessToken=" + accessToken;
        String expiresStr = "&expired=" + expiresIn;
        String rtkStr = "&refreshToken=" + refreshToken;
        String openStr = "&openid=" + openId;
        String firstStr = "&first=" + first;
        String regChStr = "&regChannel=" + regChannel;
        String pfKeyStr = "&pfKey=" + pfKey;
        String pfStr = "&pf=" + pf;
        String nicknameStr = "&nickname=" + nickname;
        String checkTokenFlagStr = "&checkTokenFlag=" + checkTokenFlag;

        return super.toString() + "WXFirstLoginResponse json: " + atkStr + expiresStr + rtkStr + openStr + firstStr + regChStr + pfKeyStr + pfStr + nicknameStr + checkTokenFlagStr;
    }

}
