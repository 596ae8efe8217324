package app.cg.login.init.event;

import app.cg.login.init.CgDebugDialog;
import app.cg.login.init.CgDebugInfo;
import app.pritedor.cloud.CloudLoginManager;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cloud host's client events, JSON {"event": name, "data": ...}: "launch" carries the
 * launch's login info (CloudLoginManager logs in with it), "debug" the debug info the debug panel
 * (CgDebugDialog) shows over the Activity in front. Other events are only logged.
 */
public class GameEventParser {
    /**
     * Malformed JSON throws to the caller. A missing "event" gives "" and a plain, log-only event.
     */
    public GameEvent parse(String event) throws JSONException {
        JSONObject json = new JSONObject(event);
        String name = json.optString("event");
        // Read as text; an object value comes back as its JSON string, which the handlers parse
        // again.
        final String info = json.optString("data");
        if ("launch".equals(name)) {
            // info is captured final, so execute uses the value from the time of parsing, whenever
            // it runs.
            return new GameEvent(name, info) {
                @Override
                public void execute() {
                    CloudLoginManager.getInstance().setLoginInfo(info);
                }
            };
        }
        if ("debug".equals(name)) {
            return new GameEvent(name, info) {
                @Override
                public void execute() {
                    new CgDebugDialog(FrameworkEnv.getInstance().getCurrentActivity(),
                            CgDebugInfo.parseCgDebugInfo(info)).show();
                }
            };
        }
        return new GameEvent(name, info);
    }
}
