package backend;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the backend's WeChat paths under /auth/wx_: wx_qrcode_sign signs QR auth
 * parameters with the app's SDK ticket from the WeChat stand-in; wx_verify_code redeems an auth
 * code the WeChat stand-in issued and issues an access and a refresh token; wx_verify_login
 * accepts a token it issued to that openid (a known refresh token gets a new access token); both
 * carry the account's anti-addiction rules (AntiAddictHandler.withLoginRules), and an account
 * with no registered real name gets code 1200.
 * UserInfo answers /relation/wx_userinfo with the profile of an access token's openid.
 */
public class WxLoginHandler extends BackendHandler {
    /** Issued access or refresh token -> openid. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();
    private final ThreadLocal<String> requestPath = new ThreadLocal<>();

    @Override
    public String path() {
        return "/auth/wx_";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requestPath.set(exchange.getRequestURI().getPath());
        super.handle(exchange);
    }

    private static String fail(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg).toString();
    }

    private static String newToken(String openId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, openId);
        return token;
    }

    @Override
    protected String reply(String method, Map<String, String> query, String body) throws Exception {
        String appId = query.get("appid");
        switch (requestPath.get()) {
            case "/auth/wx_qrcode_sign":
                if (appId == null || appId.isEmpty()) {
                    return fail(1001, "no app id");
                }
                return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").put("appid", appId)
                        .put("scope", query.get("scope")).put("noncestr", query.get("noncestr")).put("timestamp", query.get("timestamp"))
                        .put("signature", DiffDevOAuthFactory.sign(appId, query.get("scope"), query.get("noncestr"), query.get("timestamp")))
                        .toString();
            case "/auth/wx_verify_code":
                String openId = DiffDevOAuthFactory.redeemCode(appId, query.get("code"));
                return openId == null ? fail(2003, "auth code invalid") : login(openId, newToken(openId), query);
            case "/auth/wx_verify_login":
                openId = query.get("openid");
                if (openId.equals(TOKENS.get(query.get("atk")))) {
                    return login(openId, query.get("atk"), query);
                }
                return openId.equals(TOKENS.get(query.get("rtk"))) ? login(openId, newToken(openId), query) : fail(2003, "token invalid");
            default:
                throw new IllegalArgumentException("no such path " + requestPath.get());
        }
    }

    private static String login(String openId, String atk, Map<String, String> query) throws Exception {
        String regChannel = query.get("regChannel");
        // The account's anti-addiction rules and notice, sent as JSON text (WxFirstLoginResponse).
        JSONObject rules = AntiAddictHandler.withLoginRules(new JSONObject(), openId);
        // An account with no registered real name is answered 1200, with its login data all the same.
        JSONObject loginRules = rules.optJSONObject("loginRules");
        boolean noRealName = loginRules != null && loginRules.optInt("realName", 1) == 0;
        return new JSONObject().put("ret", noRealName ? 1 : 0).put("flag", noRealName ? 1200 : 0)
                .put("msg", noRealName ? "User_NotRegisterRealName" : "ok").put("atk", atk).put("atk_expire", 7200)
                .put("first", SEEN.add(openId) ? 1 : 0).put("openid", openId).put("rtk", newToken(openId))
                .put("regChannel", regChannel == null || regChannel.isEmpty() ? query.get("channel") : regChannel)
                .put("pfKey", Integer.toHexString(atk.hashCode())).put("pf", "wechat_wx-" + query.get("channel") + "-android")
                .put("nick_name", "WX" + openId.substring(1, 7)).put("judgeLoginData", String.valueOf(rules.opt("loginRules")))
                .put("visitorLoginData", String.valueOf(rules.opt("loginRuleExtra"))).toString();
    }

    /**
     * The backend's WeChat profile query: the person of the access token's openid.
     */
    public static class UserInfo extends BackendHandler {
        @Override
        public String path() {
            return "/relation/wx_userinfo";
        }

        @Override
        protected String reply(String method, Map<String, String> query, String body) throws Exception {
            String openId = TOKENS.get(String.valueOf(query.get("atk")));
            if (openId == null || !openId.equals(query.get("openid"))) {
                return fail(2003, "token invalid");
            }
            return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").put("nickname", "WX" + openId.substring(1, 7))
                    .put("openid", openId).put("sex", "2").put("picture", "http://wx.qlogo.example/" + openId + "/0")
                    .put("unionid", "u" + openId.substring(1)).put("province", "广东").put("city", "深圳").put("country", "中国")
                    .toString();
        }
    }
}
