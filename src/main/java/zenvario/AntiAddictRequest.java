package zenvario;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

import org.json.JSONObject;

/**
 * A request to the backend's anti-addiction service for the user of a login's rules (openid and
 * the ticket the rules carry): the play-time report or the real-name registration. The answer:
 * ret (0 ok), flag, msg, when to report next (interval, seconds) and the notice to show
 * (instruction), when one applies.
 */
public class AntiAddictRequest extends NetRequest {
    private final String query;
    private final NetCallback<AntiAddictRequest> callback;

    /**
     * -1 until an answer arrives; a JSON answer without ret keeps -1.
     */
    public int ret = -1;
    public int flag;
    public String msg = "";
    public int interval;
    /** The notice the backend asks to show; null when none. */
    public AntiAddictRet notice;

    /**
     * query: "&k=v..." after the user's openid and ticket, already URL-encoded.
     */
    public AntiAddictRequest(String path, String query, NetCallback<AntiAddictRequest> callback) {
        super(path);
        this.query = query;
        this.callback = callback;
        isGetRequest = true;
    }

    /**
     * A notice of the backend's JSON; null for a missing one.
     */
    static AntiAddictRet notice(JSONObject json) {
        if (json == null) {
            return null;
        }
        AntiAddictRet ret = new AntiAddictRet();
        // A notice without ret counts as 0.
        ret.ret = json.optInt("ret", 0);
        ret.msg = json.optString("msg");
        ret.type = json.optInt("type");
        ret.modal = json.optInt("modal");
        ret.ruleFamily = json.optString("ruleFamily");
        ret.title = json.optString("title");
        ret.content = json.optString("content");
        ret.traceId = json.optString("traceId");
        return ret;
    }

    @Override
    protected void handleJsonResult(int code, JsonWrapper json) {
        ret = json.optInt("ret", -1);
        // Without a flag, flag copies ret.
        flag = json.optInt("flag", ret);
        msg = json.optString("msg");
        // 0 when absent; the module then keeps its interval.
        interval = json.optInt("interval");
        notice = notice(json.optJSONObject("instruction"));
        callback.onResponse(this);
    }

    @Override
    protected void handleStringResult(int code, String msg) {
        // A non-JSON answer puts its code in both ret and flag, so it fails unless the code is 0.
        ret = flag = code;
        this.msg = msg;
        callback.onResponse(this);
    }

    @Override
    protected String buildUrl() {
        // query always begins with "&", which is dropped: "&openid=a&ticket=b&duration=300" gives
        // url + "?openid=a&ticket=b&duration=300".
        return getUrl() + "?" + query.substring(1);
    }
}
