/*
 * Reports a login request event that carries the login type, offer id and channel, and the open_id
 * from the current login record. In a cloud environment it adds "isCloudEnv", the cloud login mode
 * and the platform's pfStr, and uses a separate event name. requestLogin simply starts from an
 * empty map.
 */
package app.user;

import app.pritedor.cloud.EnvManager;
import app.cg.login.init.CgInfo;
import app.report2.ErrorReporter;
import app.report2.ReportAction;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter {
    public static void requestLogin(int ret, String loginType, ePlatform platform) {
        sendLoginRequest(ret, loginType, new HashMap(), platform);
    }

    /**
     * The caller's map is modified in place, and null is replaced by a new map. platform is
     * dereferenced in both branches, through val and, in the cloud branch, also pfStr, so it must
     * not be null. fillLoginRecord may leave open_id unset when no delegate or resume is present.
     */
    public static void sendLoginRequest(int ret, String loginType, Map extMap, ePlatform platform) {
        if (extMap == null) {
            extMap = new HashMap();
        }
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().fillLoginRecord(loginRet);
        extMap.put("loginType", loginType);
        extMap.put("offerid", FrameworkEnv.getInstance().getOfferId());
        extMap.put("channel", FrameworkEnv.getInstance().getChannel());
        String eventName;
        if (EnvManager.getInstance().isCloudEnv()) {
            CgInfo cgInfo = EnvManager.getInstance().getCgInfo();
            extMap.put("isCloudEnv", "1");
            extMap.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
            extMap.put("cloudLoginChannel", platform.pfStr());
            eventName = "YSDK_Cloud_User_Login_Request";
        } else {
            eventName = "YSDK_User_Login_Request";
        }
        ErrorReporter.reportEventWithType(eventName, ret, "user login request", platform.val(), loginRet.open_id, extMap, System.currentTimeMillis(), true, ReportAction.Default, "");
    }
}
