/*
 * Helpers that send message-box events through ErrorReporter, tagging each with the module's
 * msg_version and, through reportUserEvent, with the current login's platform and open id.
 */
package app.msgbox;

import app.msg.ModuleManager;
import app.report2.ErrorReporter;
import app.user.LoginManager;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxReport {

    public static final String ACTION_REQUEST = "YSDK_MsgBox_Request";
    public static final String ACTION_REQUEST_RECEIVE = "YSDK_MsgBox_Request_Receive";
    public static final String YSDK_MSG_PUSH_RESPONSE = "YSDK_MSG_PUSH_RESPONSE";

    public static void reportEvent(String action, int result, String message, int platform, String openid, Map paramMap) {
        // A null map is replaced with a new one; otherwise the caller's own map is changed in
        // place by adding msg_version.
        if(paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("msg_version", ModuleManager.getInstance().getMsgBoxVersion());
        ErrorReporter.reportEvent(action, result, message, platform, openid, paramMap,
                System.currentTimeMillis(), true);
    }

    /**
     * @brief 推送消息发生的消息上报
     */
    public static void reportPushEvent(String action, int result, String message, String pushId, String loadH5) {
        // Push events carry the message id and its H5 url under pushId and loadH5, then go through
        // the user path.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pushId", pushId);
        paramMap.put("loadH5", loadH5);
        reportUserEvent(action, result, message, paramMap);
    }

    public static void reportUserEvent(String action, int result, String message, Map paramMap) {
        // The login record is read on every call, so the report names whoever is logged in at that
        // moment.
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();
        reportEvent(action, result, message, userLoginRet.platform,
                userLoginRet.open_id, paramMap);
    }
}
