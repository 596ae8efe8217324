package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's message-box path: a run gives it messages per user and scene
 * ("login", "afterpay", "afterpayFailed"); a POST of scene, openid and msgid (the ids the user has
 * seen enough, "a_b") is answered with that user's messages of the scene, less those ids, and
 * whether pay stays on for the user.
 */
public class MsgBoxHandler extends BackendHandler {
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final Map<String, String> payOff = new HashMap<>();
    /** Each request's form, in the order received. */
    public final List<Map<String, String>> received = new ArrayList<>();

    @Override
    public String path() {
        return "/msgbox/messages";
    }

    /** Adds a message (the server's JSON of one message) for the user in the scene. */
    public synchronized void put(String openId, String scene, JSONObject message) {
        messages.computeIfAbsent(openId + "/" + scene, k -> new ArrayList<>()).add(message);
    }

    /** Switches pay off for the user, with the reason sent as pay_info. */
    public synchronized void switchPayOff(String openId, String reason) {
        payOff.put(openId, reason);
    }

    @Override
    protected synchronized String reply(String method, Map<String, String> query, String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        received.add(form);
        String openId = form.get("openid");
        List<String> seen = Arrays.asList(String.valueOf(form.get("msgid")).split("_"));
        JSONArray list = new JSONArray();
        for (JSONObject message : messages.getOrDefault(openId + "/" + form.get("scene"), new ArrayList<>())) {
            if (!seen.contains(message.optString("message_id"))) {
                list.put(message);
            }
        }
        return new JSONObject().put("ret", 0).put("msg", "ok").put("pay_enabled", !payOff.containsKey(openId))
                .put("pay_info", payOff.getOrDefault(openId, "")).put("msg_list", list).toString();
    }
}
