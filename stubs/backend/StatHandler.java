package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's stat path: it takes a POST of {"events":[...]}, keeps each event so a
 * run can read them back, and answers with how many it took.
 */
public class StatHandler extends BackendHandler {
    private final List<JSONObject> events = new ArrayList<>();

    @Override
    public String path() {
        return "/stat/report";
    }

    @Override
    protected String reply(String method, Map<String, String> query, String body) throws Exception {
        if (!"POST".equals(method)) {
            throw new IllegalArgumentException("stat takes POST, not " + method);
        }
        JSONArray received = new JSONObject(body).getJSONArray("events");
        synchronized (events) {
            for (int i = 0; i < received.length(); i++) {
                events.add(received.getJSONObject(i));
            }
        }
        return new JSONObject().put("ret", 0).put("msg", "ok").put("count", received.length()).toString();
    }

    /**
     * The events received so far with that event code.
     */
    public List<JSONObject> events(String eventCode) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (events) {
            for (JSONObject event : events) {
                if (eventCode.equals(event.optString("event_code"))) {
                    found.add(event);
                }
            }
        }
        return found;
    }
}
