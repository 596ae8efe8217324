package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the game backend's anti-addiction service. It keeps the account data a run gives
 * it (setAccount: identity "adult", "minor", "none" (no real name) or "register" (no real name, to
 * be registered in the SDK's window), and the play time allowed a day to a minor or a visitor) and
 * computes from it the login rules the token check carries (withLoginRules) and the answers of
 * /antiaddict/play_time (play-time reports; the time counts up from them) and
 * /antiaddict/realname (registration: the identity number's birth date makes an adult or a minor).
 * An account it was not given takes the data given for "*", at first an adult.
 */
public class AntiAddictHandler extends BackendHandler {
    private static final int TIP_SECONDS = 300;
    /** The handler of the running stand-in, which the token check asks. */
    private static volatile AntiAddictHandler current;
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, Long> played = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final List<String> executed = new ArrayList<>();
    private String requestPath = "";

    public AntiAddictHandler() {
        accounts.put("*", new String[] {"adult", "0"});
        current = this;
    }

    @Override
    public String path() {
        return "/antiaddict/";
    }

    public synchronized void setAccount(String openId, String identity, int allowedMinutes) {
        accounts.put(openId, new String[] {identity, String.valueOf(allowedMinutes)});
    }

    /** The traceIds of the notices the game reported as shown. */
    public synchronized List<String> executed() {
        return new ArrayList<>(executed);
    }

    /**
     * The token check's reply with the login rules of openId (loginRules) and the login's notice
     * (loginRuleExtra), when one applies.
     */
    public static JSONObject withLoginRules(JSONObject reply, String openId) throws Exception {
        AntiAddictHandler handler = current;
        return handler == null ? reply : handler.loginRules(reply, openId);
    }

    private synchronized JSONObject loginRules(JSONObject reply, String openId) throws Exception {
        String identity = account(openId)[0];
        if (!identity.matches("adult|minor|none|register")) {
            return reply.put("loginRules", new JSONObject().put("ret", 1).put("msg", "no rules for " + identity));
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, openId);
        boolean verified = identity.equals("adult") || identity.equals("minor");
        JSONObject rules = new JSONObject().put("ret", 0).put("openid", openId).put("ticket", ticket)
                .put("realName", verified ? 1 : 0).put("adult", identity.equals("adult") ? 1 : 0)
                .put("visitor", identity.equals("none") && allowed(openId) > 0 ? 1 : 0)
                .put("register", identity.equals("register") ? 1 : 0).put("interval", interval(openId));
        return reply.put("loginRules", rules).putOpt("loginRuleExtra", instruction(openId));
    }

    private String[] account(String openId) {
        String[] data = accounts.get(openId);
        return data != null ? data : accounts.get("*");
    }

    /** Seconds a day, -1 for no limit (an adult). */
    private long allowed(String openId) {
        String[] data = account(openId);
        return data[0].equals("adult") ? -1 : Long.parseLong(data[1]) * 60;
    }

    private long remain(String openId) {
        long allowed = allowed(openId);
        return allowed < 0 ? -1 : Math.max(0, allowed - played.getOrDefault(openId, 0L));
    }

    /** Reports come at the tip's time and at the limit's. */
    private long interval(String openId) {
        long remain = remain(openId);
        return remain <= 0 ? TIP_SECONDS : remain > TIP_SECONDS ? Math.min(TIP_SECONDS, remain - TIP_SECONDS) : remain;
    }

    /** The notice of the play time left: a tip near the end, a forced exit at it. */
    private JSONObject instruction(String openId) throws Exception {
        long remain = remain(openId);
        if (remain < 0 || remain > TIP_SECONDS) {
            return null;
        }
        boolean visitor = !account(openId)[0].equals("minor");
        String family = visitor ? "xg_guset" : remain == 0 ? "xg_alltime_noplaytime" : "xg_work_tip";
        String content = remain == 0 ? "您今日的游戏时间（" + allowed(openId) / 60 + "分钟）已用完，请下线休息。"
                : "您今日的游戏时间还剩" + (remain + 59) / 60 + "分钟。";
        return new JSONObject().put("ret", 0).put("type", remain == 0 ? 2 : 1).put("modal", remain == 0 ? 1 : 0)
                .put("ruleFamily", family).put("title", "健康游戏提示").put("content", content)
                .put("traceId", UUID.randomUUID().toString());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        requestPath = exchange.getRequestURI().getPath();
        super.handle(exchange);
    }

    @Override
    protected synchronized String reply(String method, Map<String, String> query, String body) throws Exception {
        String openId = tickets.get(query.get("ticket"));
        if (openId == null || !openId.equals(query.get("openid"))) {
            return new JSONObject().put("ret", 1).put("flag", 1001).put("msg", "ticket invalid").toString();
        }
        if (requestPath.endsWith("/realname")) {
            return register(openId, query.get("name"), query.get("idcard"));
        }
        if (query.containsKey("traceId")) {
            executed.add(query.get("traceId"));
        }
        played.merge(openId, Long.parseLong(query.get("duration")), Long::sum);
        return new JSONObject().put("ret", 0).put("interval", interval(openId))
                .putOpt("instruction", instruction(openId)).toString();
    }

    /**
     * Flags: 1 bad name, 2 bad identity number, 3 bad birth date, 4 already registered.
     */
    private String register(String openId, String name, String id) throws Exception {
        String[] data = account(openId);
        int flag = 0;
        LocalDate birth = null;
        if (!data[0].equals("register") && !data[0].equals("none")) {
            flag = 4;
        } else if (name == null || !name.matches("[\\p{IsHan}·]{2,20}")) {
            flag = 1;
        } else if (id == null || !id.matches("\\d{17}[\\dX]") || id.charAt(17) != checkDigit(id)) {
            flag = 2;
        } else {
            try {
                birth = LocalDate.parse(id.substring(6, 14),
                        DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            } catch (Exception e) {
                flag = 3;
            }
            if (birth != null && birth.isAfter(LocalDate.now())) {
                flag = 3;
            }
        }
        if (flag != 0) {
            return new JSONObject().put("ret", 1).put("flag", flag).put("msg", "realname refused").toString();
        }
        boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
        accounts.put(openId, new String[] {adult ? "adult" : "minor", data[1]});
        return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").toString();
    }

    /** The identity number's last character (GB 11643, ISO 7064 MOD 11-2). */
    static char checkDigit(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11);
    }
}
