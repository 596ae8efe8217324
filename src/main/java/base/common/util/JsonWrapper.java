package base.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object of a backend reply.
 */
public class JsonWrapper extends JSONObject {
    public JsonWrapper(String json) throws JSONException {
        super(json);
    }

    /**
     * Copies only the top-level entries; nested objects and arrays are the same instances as in
     * src. Null gives an empty object.
     */
    public JsonWrapper(JSONObject src) {
        super();
        if (src != null) {
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    put(key, src.opt(key));
                } catch (JSONException e) {
                    // a key JSONObject already held cannot be refused
                }
            }
        }
    }
}
