package app.cg.login.init;

import org.json.JSONObject;

/**
 * The app store's (host app's) ids in the cloud launch's extraData: its guid.
 */
public class YybInfo {
    /**
     * One shared instance with "" as its guid.
     */
    public static final YybInfo EMPTY = new YybInfo("");
    private final String guid;

    private YybInfo(String guid) {
        this.guid = guid;
    }

    /**
     * Reads the "guid" key, the name the cloud init and debug info use; EMPTY for a null object.
     */
    public static YybInfo parse(JSONObject obj) {
        // optString gives "" for a missing key, so guid is never null.
        return obj == null ? EMPTY : new YybInfo(obj.optString("guid"));
    }

    public String getGuidValue() {
        return guid;
    }

    @Override
    public String toString() {
        return "YybInfo{guid='" + guid + "'}";
    }
}
