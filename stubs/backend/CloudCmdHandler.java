package backend;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the cloud-game login server's commands (/cmd/QQCodeLogin, /cmd/CloudCheckLoginV2).
 * Every request must carry a valid signature: Auth-Secret-Digest is the Base64 HMAC-SHA256, under
 * the secret key of Auth-Secret-ID, of "POST\n[path]\njson\n[secret id]\n[Auth-Request-Time]\n
 * [body]", sent with Content-Type json and a request time within 5 minutes. QQCodeLogin exchanges a
 * login code this server issued (issueLoginCode, as the cloud host's QQ login gets one) once,
 * before it expires, for the QQ tokens of the device's QQ account; CloudCheckLoginV2 accepts the
 * cloud user token it issued to that cloud user (issueCloudToken).
 */
public class CloudCmdHandler extends BackendHandler {
    private final Map<String, String> secretKeys = new HashMap<>();
    /** Issued login code -> {app id, expiry in epoch seconds}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> cloudTokens = new HashMap<>();
    private String path;
    private Map<String, String> headers;

    public CloudCmdHandler() {
        secretKeys.put("YOUR_SECRET_ID", "YOUR_SECRET_KEY");
    }

    @Override
    public String path() {
        return "/cmd/";
    }

    /** Sets the secret key this server holds for a secret id. */
    public synchronized void setSecretKey(String secretId, String secretKey) {
        secretKeys.put(secretId, secretKey);
    }

    /** A one-time login code for the app, valid for that many seconds. */
    public synchronized String issueLoginCode(String appId, long lifetimeSeconds) {
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[] {appId, String.valueOf(System.currentTimeMillis() / 1000 + lifetimeSeconds)});
        return code;
    }

    /** The token of a cloud user's login state. */
    public synchronized String issueCloudToken(String cloudUserId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        cloudTokens.put(cloudUserId, token);
        return token;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        headers = new HashMap<>();
        for (String name : new String[] {"Content-Type", "Auth-Secret-ID", "Auth-Secret-Digest", "Auth-Request-Time"}) {
            headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        super.handle(exchange);
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("errmsg", msg).put("data", data);
    }

    private boolean signed(String body) throws Exception {
        String id = headers.get("Auth-Secret-ID");
        String time = headers.get("Auth-Request-Time");
        String key = id == null ? null : secretKeys.get(id);
        if (key == null || time == null || !"json".equals(headers.get("Content-Type"))
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > 300) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String text = "POST\n" + path + "\njson\n" + id + "\n" + time + "\n" + body;
        String digest = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return digest.equals(headers.get("Auth-Secret-Digest"));
    }

    @Override
    protected String reply(String method, Map<String, String> query, String body) throws Exception {
        if (!signed(body)) {
            return answer(4001, "signature mismatch", null).toString();
        }
        JSONObject request = new JSONObject(body);
        if (path.equals("/cmd/QQCodeLogin")) {
            String[] issued = codes.remove(request.optString("loginCode"));
            if (issued == null || !issued[0].equals(request.optString("appID"))) {
                return answer(4002, "login code invalid", null).toString();
            }
            if (Long.parseLong(issued[1]) <= System.currentTimeMillis() / 1000) {
                return answer(4003, "login code expired", null).toString();
            }
            JSONObject qq = Tencent.exchangeCode(issued[0]);
            return answer(0, "ok", new JSONObject().put("ret", 0).put("errmsg", "ok")
                    .put("openID", qq.getString("openid")).put("accessToken", qq.getString("access_token"))
                    .put("refreshToken", UUID.randomUUID().toString().replace("-", ""))
                    .put("payToken", qq.getString("pay_token")).put("expiresIn", qq.getLong("expires_in"))).toString();
        }
        if (path.equals("/cmd/CloudCheckLoginV2")) {
            String token = cloudTokens.get(request.optString("cloudUserID"));
            boolean valid = token != null && token.equals(request.optString("cloudToken"));
            return answer(0, "ok", new JSONObject().put("ret", valid ? 0 : 4004)
                    .put("errmsg", valid ? "ok" : "cloud login state invalid")
                    .put("pf", valid ? "yybcloudgame-" + request.optString("channel") : "")
                    .put("pfKey", valid ? Integer.toHexString(token.hashCode()) : "")).toString();
        }
        throw new IllegalArgumentException("unknown command " + path);
    }
}
