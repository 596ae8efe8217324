package zennorio.login;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;

import com.tencent.ysdk.shell.framework.k.g;

import app.user.qq.QQLoginResult;

import org.json.JSONObject;

public class QQCodeLoginResponse extends g {
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String payToken;
    private long expiresIn;

    @Override
    public void b(JsonWrapper jsonData) {
        if (jsonData == null) {
            a_5 = 1002;
            b_4 = 103105;
            c = "qqCode login fail.result is empty";
            Logger2.warn("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }
        int dCode = jsonData.optInt("code");
        String dMsg = jsonData.optString("errmsg");

        if (dCode != 0) {
            Logger2.warn("YSDK_CG_LOGIN", "qq code login fail.code= " + dCode + " , msg= " + dMsg);

            a_5 = -1;
            b_4 = dCode;
            c = "qq code login request fail.";
            return;
        }

        JSONObject dataJson = jsonData.optJSONObject("data");
        if (dataJson == null) {
            // 空数据
            a_5 = -1;
            b_4 = 103106;
            c = "qq code login data empty";
            return;
        }

        // The opt getters return "" or 0 for absent keys, so a partial data object parses without
        // throwing.
        a_5 = dataJson.optInt("ret");
        c = dataJson.optString("errmsg");
        // 帐号信息
        openId = dataJson.optString("openID");
        accessToken = dataJson.optString("accessToken");
        refreshToken = dataJson.optString("refreshToken");
        payToken = dataJson.optString("payToken");
        expiresIn = dataJson.optLong("expiresIn");
    }

    // 转换为通用的登录结构
    public QQLoginResult toLoginResult() {
        // After any failure in parsing, the account fields are null and expiresIn is 0, so the
        // token expiry equals the creation time.
        QQLoginResult loginResult = new QQLoginResult();
        loginResult.ret = a_5;
        // 业务方指定的错误码
        loginResult.flag = a_5 == 0 ? 0 : b_4;
        loginResult.msg = a_5 == 0 ? "qq code login succ!" : "qq code login fail";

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
