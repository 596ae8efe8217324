package app.msgbox.net;

import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;
import base.common.util.UrlUtil;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * Asks the message-box server for a user's messages in a scene (after login, after a payment or a
 * failed one). It posts the scene, platform, open id, token, the ids of messages the user has
 * seen enough ("a_b") and, after a payment, its error code; the callback gets a MsgBoxResponse.
 */
public class MsgBoxRequest extends NetRequest {
    /**
     * The constant names are sent as they are, so renaming one changes the request.
     */
    public enum PayScene { login, afterpay, afterpayFailed }

    private final NetCallback callback;
    private final String params;

    public MsgBoxRequest(PayScene scene, ePlatform platform, String openId, String token, String msgIds, NetCallback callback) {
        super("/msgbox/messages");
        this.callback = callback;
        // params is kept so setErrorCode can rebuild the body from it. A second call replaces the
        // error code rather than adding another.
        this.params = "scene=" + scene.name() + "&platform=" + platform.val() + "&openid=" + UrlUtil.encode(openId)
                + "&token=" + UrlUtil.encode(token) + "&msgid=" + UrlUtil.encode(msgIds);
        // The body is form-encoded, for example "scene=afterpayFailed&platform=...".
        this.postData = TextUtils2.toBytes(params);
    }

    public void setErrorCode(String errorCode) {
        this.postData = TextUtils2.toBytes(params + "&errorcode=" + UrlUtil.encode(errorCode));
    }

    @Override
    public void handleJsonResult(int code, JsonWrapper json) {
        // Both result paths give a MsgBoxResponse.
        MsgBoxResponse response = new MsgBoxResponse();
        response.setJsonResult(code, json);
        callback.onResponse(response);
    }

    @Override
    public void handleStringResult(int code, String msg) {
        MsgBoxResponse response = new MsgBoxResponse();
        response.setStringResult(code, msg);
        callback.onResponse(response);
    }
}
