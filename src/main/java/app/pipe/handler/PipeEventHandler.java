/*
 * Dispatches events from the pipe by numeric ID: a sandbox mark, a free login that stores the
 * session and login info, a payment callback and a QQ login request. IDs that match no branch are
 * only logged.
 */
package app.pipe.handler;

import android.text.TextUtils;

import base.common.log.Logger2;
import app.user.LoginManager;
import app.pritedor.cloud.CloudLoginManager;
import app.pipe.PayCallbackManager;
import app.pipe.SandboxMarker;
import app.pipe.SessionStore;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

public class PipeEventHandler {
    public static Map dispatchEvent(int eventID, Map params) {
        Logger2.info("pipe_handler", "dispatchEvent: " + eventID);

        if (eventID == 1) {
            Logger2.info("pipe_handler", "handle EVENT_MARK_SANDBOX event");
            SandboxMarker.mark(params);
        }
        if (eventID == 16) {
            Logger2.info("pipe_handler", "handle EVENT_FREE_LOGIN event");
            // params must be non-null here, and the three values are cast to String, so a
            // non-String value throws ClassCastException.
            String loginInfo = (String) params.get("loginInfo");
            String sessionType = (String) params.get("sessionType");
            String sessionId = (String) params.get("sessionId");

            // Session type and ID are stored before loginInfo is checked, so they are saved even
            // when loginInfo is empty.
            SessionStore.setSessionType(sessionType);
            SessionStore.setSessionId(sessionId);

            if (TextUtils.isEmpty(loginInfo)) {
                Logger2.warn("pipe_handler", "loginInfo is null");
            } else {
                CloudLoginManager.getInstance().setLoginInfo(loginInfo);
            }
        }
        // 支付回调
        if (eventID == 302) {
            Logger2.info("pipe_handler", "handle EVENT_PAY_CALLBACK event");
            PayCallbackManager.getInstance().handlePayCallback(params);
        }
        // QQ 登录
        if (eventID == 402) {
            Logger2.info("pipe_handler", "handle EVENT_PLUGIN_QQ_LOGIN event");
            LoginManager.getInstance().login(ePlatform.QQ);
        }

        // Always returns null, whatever the event.
        return null;
    }
}
