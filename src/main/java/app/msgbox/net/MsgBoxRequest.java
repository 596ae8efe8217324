package app.msgbox.net;

import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;
import base.common.util.UrlUtil;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * Asks the message-box server for a user's messages in a scene (after login, after a payment or a
 * failed one). It posts the scene, platform, open id, token, the ids of messages the user has
 * seen enough ("a_b") and, after a payment, its error code; the callback gets a MsgBoxResponse.
 */
public class MsgBoxRequest extends f_2 {
    public enum PayScene { login, afterpay, afterpayFailed }

    private final h callback;
    private final String params;

    public MsgBoxRequest(PayScene scene, ePlatform platform, String openId, String token, String msgIds, h callback) {
        super("/msgbox/messages");
        this.callback = callback;
        this.params = "scene=" + scene.name() + "&platform=" + platform.val() + "&openid=" + UrlUtil.encode(openId)
                + "&token=" + UrlUtil.encode(token) + "&msgid=" + UrlUtil.encode(msgIds);
        this.c = TextUtils2.toBytes(params);
    }

    public void setErrorCode(String errorCode) {
        this.c = TextUtils2.toBytes(params + "&errorcode=" + UrlUtil.encode(errorCode));
    }

    @Override
    public void a(int code, JsonWrapper json) {
        MsgBoxResponse response = new MsgBoxResponse();
        response.a(code, json);
        callback.a(response);
    }

    @Override
    public void a(int code, String msg) {
        MsgBoxResponse response = new MsgBoxResponse();
        response.a(code, msg);
        callback.a(response);
    }
}
