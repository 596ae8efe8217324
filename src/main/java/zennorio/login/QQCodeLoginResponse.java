/*
 * Parses the reply to a code-login request into account and token fields and converts it into a
 * QQLoginResult. A null reply sets ret 1002 and flag 103105; a nonzero top-level code sets ret -1
 * with that code as flag; a missing data object sets ret -1 and flag 103106. Otherwise ret and msg
 * come from the data object along with the tokens.
 */
package zennorio.login;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.net.NetResponse;

import app.user.qq.QQLoginResult;

import org.json.JSONObject;

public class QQCodeLoginResponse extends NetResponse {
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private long expiresIn;

    @Override
    public void handleResponse(JsonWrapper jsonData) {
        if (jsonData == null) {
            ret = 1002;
            flag = 103105;
            msg = "qqCode login fail.result is empty";
            Logger2.warn("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }
        int dCode = jsonData.optInt("code");
        String dMsg = jsonData.optString("errmsg");

        if (dCode != 0) {
            Logger2.warn("YSDK_CG_LOGIN", "qq code login fail.code= " + dCode + " , msg= " + dMsg);

            ret = -1;
            flag = dCode;
            msg = "qq code login request fail.";
            return;
        }

        JSONObject dataJson = jsonData.optJSONObject("data");
        if (dataJson == null) {
            // 空数据
            ret = -1;
            flag = 103106;
            msg = "qq code login data empty";
            return;
        }

        // On this path flag is not set, so toLoginResult falls back to whatever flag already holds
        // when the data ret is nonzero.
        ret = dataJson.optInt("ret");
        msg = dataJson.optString("errmsg");
        // 帐号信息
        openId = dataJson.optString("openID");
        accessToken = dataJson.optString("accessToken");
        refreshToken = dataJson.optString("refreshToken");
        payToken = dataJson.optString("payToken");
        expiresIn = dataJson.optLong("expiresIn");
    }

    // 转换为通用的登录结构
    public QQLoginResult toLoginResult() {
        QQLoginResult loginResult = new QQLoginResult();
        loginResult.ret = ret;
        // 业务方指定的错误码
        loginResult.flag = ret == 0 ? 0 : flag;
        loginResult.msg = ret == 0 ? "qq code login succ!" : "qq code login fail";

        // 客户端创建的时间戳
        long nowStamp = (System.currentTimeMillis() / 1000);
        loginResult.open_id = openId;
        // 保存access_token
        loginResult.accessToken = accessToken;
        // 创建的时间戳
        loginResult.create_timestamp = nowStamp;
        // 设置支付token
        loginResult.payToken = payToken;
        // 设置过期时间为业务返回的时间
        loginResult.accessTokenExpire = nowStamp + expiresIn;
        // 6天后过期
        loginResult.payTokenExpire = nowStamp + (86400 * 6);
        return loginResult;
    }

    @Override
    public String toString() {
        return "ZennoRioQQAuthLoginResponse{"
                + "openId='" + openId + '\''
                + ", accessToken='" + accessToken + '\''
                + ", refreshToken='" + refreshToken + '\''
                + ", payToken='" + payToken + '\''
                + ", expires=" + expiresIn
                + '}';
    }
}
