package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game's ad server: GET /ad/list?position_id= answers the position's ad list as
 * a run gives it (none given: an empty list), and GET /ad/getadinfo the picture ad's info as a run
 * gives it (none given: no data).
 */
public class AdHandler extends BackendHandler {
    private final Map<String, JSONArray> lists = new ConcurrentHashMap<>();
    private volatile JSONObject adInfo;

    @Override
    public String path() {
        return "/ad/";
    }

    @Override
    protected String reply(String method, Map<String, String> query, String body) throws Exception {
        JSONObject reply = new JSONObject().put("ret", 0).put("msg", "ok");
        if (query.containsKey("position_id")) {
            return reply.put("data", lists.getOrDefault(query.get("position_id"), new JSONArray())).toString();
        }
        return reply.put("data", adInfo == null ? JSONObject.NULL : adInfo).toString();
    }

    /**
     * The ad list of a position: a JSON array of {"type","advertiser","code"}, tried in order.
     */
    public void setList(String positionId, String json) throws Exception {
        lists.put(positionId, new JSONArray(json));
    }

    /**
     * The picture ad's info: a JSON object of pic_url, action, start_time, end_time.
     */
    public void setAdInfo(String json) throws Exception {
        adInfo = new JSONObject(json);
    }
}
