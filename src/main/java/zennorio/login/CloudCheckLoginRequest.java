/*
 * Builds a signed POST that asks the server to check a cloud-game login. The constructor assembles
 * the JSON body from CgInfo plus device and SDK values, takes a timestamp in seconds and computes
 * a Base64 signature over a newline-joined string that includes that body. addHeaders then sends
 * the same secret id, timestamp and digest, and buildUrl adds common parameters for the QQ
 * platform and the stored host user id. Because the body, headers and URL all read fields set in
 * the constructor, it must finish before either override runs. Every reply, JSON or text, becomes
 * a CloudCheckLoginResponse handed to the callback.
 */
package zennorio.login;

import android.util.Base64;

import app.cg.login.init.CgInfo;
import app.pritedor.cloud.PriteDorResult;
import app.pritedor.cloud.PriteDorUserModule;

import base.device.DeviceInfo2;
import base.common.log.Logger2;
import base.common.util.CryptoUtils;
import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游戏校验登录态请求
 */
public class CloudCheckLoginRequest extends NetRequest {
    /**
     * May be null; replies are then parsed and dropped.
     */
    private NetCallback callback;
    // 请求签名
    private String digest;
    /**
     * Seconds since epoch as text; stays null when cgInfo is null because it is only set in that
     * branch.
     */
    private String timestamp;
    private String loginJson;
    /**
     * Stored so buildUrl sends the same host user id that goes into the body.
     */
    private String hostUserId;

    public CloudCheckLoginRequest(
            CgInfo cgInfo, NetCallback callback)
    {
        super("");

        //1.构造请求的json数据
        if (cgInfo != null) {
            try {
                Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + cgInfo.toString());
                // Milliseconds are divided down to whole seconds, e.g. 1234567890123 becomes
                // "1234567890".
                timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                // 拼json
                JSONObject userInfoJson = new JSONObject(
                        cgInfo.getSource());
                // 增加hostAppID
                userInfoJson.put("hostAppid", cgInfo.getHostAppid());
                hostUserId = cgInfo.getHostUserId();
                // 增加hostUserid
                userInfoJson.put("hostUserID", hostUserId);
                userInfoJson.put("imei", DeviceInfo2.getImei());
                userInfoJson.put("channel", YSDKApi.getChannelId());
                userInfoJson.put(
                        "regchannel", YSDKApi.getRegisterChannelId());
                userInfoJson.put("platform", "yybcloudgame");

                userInfoJson.put("version", YSDKApi.getVersion());
                userInfoJson.put("openappid",
                        FrameworkEnv.getInstance().getQqAppId());
                userInfoJson.put(
                        "offerid",
                        cgInfo.getOfferId());
                userInfoJson.put(
                        "loginMode", cgInfo.getLoginMode());
                userInfoJson.put(
                        "cloudPayToken",
                        cgInfo.getPayToken());
                // Keys added above replace any keys of the same name already present in the source
                // JSON.
                loginJson = userInfoJson.toString();
            } catch (JSONException ex) {
                // 直接调用上报出错请求
                final PriteDorResult errRet = new PriteDorResult();
                errRet.ret = -1;
                errRet.flag = 103101;
                errRet.msg = "request exception:" + ex.toString()
                        + ", loginInfo:" + cgInfo.getSource();
                PriteDorUserModule.reportLoginEvent(errRet,
                        (System.currentTimeMillis() / 1000));
                // After a JSON failure the error is reported with flag 103101 and the raw source
                // becomes the body, so the request is still signed and sent.
                loginJson = cgInfo.getSource();
                Logger2.error("sandbox", ex);
            }
        } else {
            // With no cgInfo the body is empty but is still signed and posted.
            loginJson = "";
        }

        // 请求体含支付票据，日志只记录长度
        Logger2.info(
                "YSDK_FREE_LOGIN",
                "ZennoRioPritedorRequest>> length=" + (loginJson != null ? loginJson.length() : 0));
        // $bodyStr=JSON串
        // $stringToSign = [HTTPRequestMethod]\n[ServerFullPath]\n[ContentType]\n[SecretId]\n[RequestTime]\n[BodyStr]
        Logger2.info("YSDK_CG_LOGIN",
                "ZennoRioPritedorRequest>> length=" + (loginJson != null ? loginJson.length() : 0));
        // The body bytes come from the same string that is signed, so any later change to
        // loginJson would break the signature.
        postData = TextUtils2.toBytes(loginJson);

        String serverFullPath = "/cmd/CloudCheckLoginV2";
        // Six fields are joined by newlines in the order given above. The path, content type,
        // secret id and time must equal the command used in buildUrl() and the header values set in
        // addHeaders(HttpURLConnection).
        String stringToSign =
                TextUtils2.join("\n", new String[]{
                        "POST",
                        serverFullPath,
                        "json",
                        "YOUR_SECRET_ID",
                        timestamp,
                        loginJson
                });

        // 签名
        byte[] digestBytes = CryptoUtils.sign(
                TextUtils2.toBytes(stringToSign),
                TextUtils2.toBytes("YOUR_SECRET_KEY")
        );

        // NO_WRAP keeps the digest on one line so it fits in a single header value.
        digest = Base64.encodeToString(digestBytes, Base64.NO_WRAP);
        this.callback = callback;
    }

    @Override
    protected void handleJsonResult(int code, JsonWrapper json) {
        // A fresh response object is built for each reply and parses the JSON before the callback
        // sees it.
        CloudCheckLoginResponse response = new CloudCheckLoginResponse();
        response.setJsonResult(code, json);

        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void handleStringResult(int code, String s) {
        CloudCheckLoginResponse response = new CloudCheckLoginResponse();
        response.setStringResult(code, s);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void addHeaders(HttpURLConnection conn) {
        // The base headers are set first, so the values below replace any of the same name.
        super.addHeaders(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "YOUR_SECRET_ID");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        // String.valueOf on a null String yields "null", which is what is sent when cgInfo was
        // null.
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    @Override
    protected String buildUrl() {
        StringBuilder params = new StringBuilder();
        // If getCommonParams throws, no parameters are appended and the URL ends with the bare "?"
        // from UrlBuilder.
        try {
            // 登录平台传QQ
            params.append(
                    getCommonParams(ePlatform.QQ, hostUserId));
        } catch (Exception e) {
            // 忽略异常，不带参数
        }
        // Produces "<base>/cmd/CloudCheckLoginV2?" followed by the common parameters.
        return UrlBuilder.buildUrl(
                // 云游戏鉴权登录态
                "CloudCheckLoginV2"
        ) + params.toString();
    }
}
