/*
 * Trades a login code from CgInfo for cloud-game login tickets. The constructor builds a JSON body
 * with the app id and the code, then signs it over a newline-joined string with the timestamp.
 * addHeaders repeats that timestamp and digest, and buildUrl adds common parameters for the
 * platform and host user id taken from cgInfo. Each reply becomes a QQCodeLoginResponse passed to
 * the callback, if one was given.
 */
package zennorio.login;

import android.util.Base64;

import app.cg.login.init.CgInfo;

import base.common.log.Logger2;
import base.common.util.CryptoUtils;
import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 通过授权码换取云游戏登录票据
 */
public class QQCodeLoginRequest extends NetRequest {
    private NetCallback callback;
    /**
     * Kept because buildUrl reads the platform and host user id from it after construction.
     */
    private CgInfo cgInfo;
    // 请求签名
    private String digest;
    private String timestamp;

    public QQCodeLoginRequest(
            CgInfo cgInfo,
            NetCallback callback) {
        super("");

        // The field is kept for buildUrl().
        this.cgInfo = cgInfo;
        // Seconds since epoch; the same value is signed and sent in the Auth-Request-Time header.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject json = new JSONObject();
        try {
            json.put("appID", FrameworkEnv.getInstance().getQqAppId());
            json.put("loginCode", cgInfo.getProxyCode());
        } catch (Exception e) {
            Logger2.warn("YSDK_CG_LOGIN", "create qq authCode login params fail." + e.getMessage());
        }

        // 1.构造请求的json数据
        String loginInfo = json.toString();

        // The posted bytes match the signed loginInfo exactly.
        postData = TextUtils2.toBytes(loginInfo);

        String serverFullPath = "/cmd/QQCodeLogin";
        // The order and the path must match the "QQCodeLogin" command built in buildUrl() and the headers
        // set in addHeaders(HttpURLConnection).
        String stringToSign =
                TextUtils2.join("\n", new String[]{
                        "POST",
                        serverFullPath,
                        "json",
                        "YOUR_SECRET_ID",
                        timestamp,
                        loginInfo
                });

        // 签名
        byte[] digestBytes = CryptoUtils.sign(
                TextUtils2.toBytes(stringToSign),
                TextUtils2.toBytes("YOUR_SECRET_KEY")
        );

        // NO_WRAP keeps the Base64 digest free of line breaks so it can be sent as a header.
        digest = Base64.encodeToString(digestBytes, Base64.NO_WRAP);
        this.callback = callback;
    }

    @Override
    protected void handleJsonResult(int code, JsonWrapper data) {
        QQCodeLoginResponse response = new QQCodeLoginResponse();
        response.setJsonResult(code, data);

        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void handleStringResult(int code, String s) {
        QQCodeLoginResponse response = new QQCodeLoginResponse();
        response.setStringResult(code, s);

        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void addHeaders(HttpURLConnection conn) {
        super.addHeaders(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "YOUR_SECRET_ID");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    @Override
    protected String buildUrl() {
        StringBuilder params = new StringBuilder();
        try {
            // Unlike the cloud check, which always passes QQ, the platform here comes from cgInfo;
            // a failure leaves the URL without parameters.
            params.append(getCommonParams(cgInfo.getPlatform(), cgInfo.getHostUserId()));
        } catch (Exception e) {
            // 异常时不带参数
            Logger2.warn("YSDK_CG_LOGIN", "build qqCodeLogin url fail." + e.getMessage());
        }
        return UrlBuilder.buildUrl("QQCodeLogin") + params.toString();
    }
}
