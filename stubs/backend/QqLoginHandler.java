package backend;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the backend's QQ token check: it accepts only an access token the QQ sign-in
 * stand-in issued for the app id to that openid, and answers who the user is and whether this is
 * their first login. It keeps the loginType of each check, so a run can read them back.
 */
public class QqLoginHandler extends BackendHandler {
    private final Set<String> seen = new HashSet<>();
    private final List<String> loginTypes = new ArrayList<>();

    @Override
    public String path() {
        return "/auth/qq_check_token";
    }

    /**
     * The openid the query's access token was issued to, or null when it is not that openid's.
     */
    static String owner(Map<String, String> query) {
        String openId = Tencent.openIdOf(query.get("appid"), query.get("atk"));
        return openId != null && openId.equals(query.get("openid")) ? openId : null;
    }

    static String rejection() throws Exception {
        return new JSONObject().put("ret", 1).put("flag", 1001).put("msg", "access token invalid").toString();
    }

    @Override
    protected synchronized String reply(String method, Map<String, String> query, String body) throws Exception {
        loginTypes.add(query.get("loginType"));
        String openId = owner(query);
        if (openId == null) {
            return rejection();
        }
        boolean first = seen.add(openId);
        return AntiAddictHandler.withLoginRules(new JSONObject(), openId).put("ret", 0).put("flag", 0).put("msg", "ok").put("openid", openId)
                .put("first", first ? 1 : 0).put("userType", first ? 1 : 0)
                .put("pf", "desktop_m_qq-" + query.get("channel") + "-android").put("pfKey", Integer.toHexString(openId.hashCode()))
                .put("regChannel", query.get("channel")).toString();
    }

    public synchronized List<String> loginTypes() {
        return new ArrayList<>(loginTypes);
    }

    /**
     * Stands in for the backend's QQ profile query: the person of the token's openid.
     */
    public static class Relation extends BackendHandler {
        @Override
        public String path() {
            return "/relation/qq_userinfo";
        }

        @Override
        protected String reply(String method, Map<String, String> query, String body) throws Exception {
            String openId = owner(query);
            if (openId == null) {
                return rejection();
            }
            return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").put("openid", openId)
                    .put("nickname", "QQ" + openId.substring(0, 6)).put("gender", openId.hashCode() % 2 == 0 ? "男" : "女")
                    .put("picture", "http://qlogo.example/qq/" + query.get("appid") + "/" + openId + "/100")
                    .put("province", "广东").put("city", "深圳").put("country", "中国").toString();
        }
    }
}
