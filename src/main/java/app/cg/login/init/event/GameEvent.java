package app.cg.login.init.event;

import base.common.log.Logger2;

import org.json.JSONObject;

/**
 * An event between the game and the cloud host, as JSON {"event": name, "data": data}. The host's
 * events (GameEventParser) run with execute; the game's own (LoginEvent) go out as toJson.
 */
public class GameEvent {
    protected final String name;
    protected final Object data;

    public GameEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String toJson() {
        try {
            // data may be a JSONObject or a string; a null data leaves the "data" key out.
            return new JSONObject().put("event", name).put("data", data).toString();
        } catch (Exception e) {
            // toJson never throws; a failure gives "{}".
            return "{}";
        }
    }

    /**
     * An event the game has no action for is only logged.
     */
    public void execute() {
        Logger2.warn("YSDK_CG_LOGIN", "no action for game event " + name);
    }
}
