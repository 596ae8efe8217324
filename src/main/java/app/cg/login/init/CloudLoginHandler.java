/*
 * Forwards a YSDK login result to the cloud game as a JSON game event, through a lazily created
 * singleton. handleLoginResult drops null results, results outside the cloud environment and
 * platforms other than QQ and WX. handleLoginResultInner then drops results whose login type is
 * not 0, and turns the rest into a LoginEvent carrying success, openid, platform name, flag and
 * message.
 */
package app.cg.login.init;

import app.cg.login.init.event.GameEvent;
import app.cg.login.init.event.LoginEvent;
import base.common.log.Logger2;
import app.pritedor.cloud.EnvManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录后业务处理，单例实现：
 * 负责将YSDK.UserLoginRet数据和状态 回传给云游戏
 */
public class CloudLoginHandler {
    /**
     * volatile, together with the second null check under the lock, keeps concurrent first calls
     * from creating two instances.
     */
    private static volatile CloudLoginHandler instance;

    private CloudLoginHandler() {
    }


    public static CloudLoginHandler getInstance() {
        if (instance == null) {
            synchronized (CloudLoginHandler.class) {
                if (instance == null) {
                    instance = new CloudLoginHandler();
                }
            }
        }
        return instance;
    }

    private void handleLoginResultInner(UserLoginRet loginRet){
        // Only login type 0 produces an event; every other type is logged and dropped.
        if (loginRet.getLoginType() != 0) {
            Logger2.info("YSDK_CG_LOGIN", "handleLoginResultInner loginType= " + loginRet.getLoginType());
            return;
        }
        LoginEvent.Builder builder = new LoginEvent.Builder();
        // Success means ret equals 0; any non-zero ret is still sent, as a failure.
        builder.setSuccess(loginRet.ret == 0);
        builder.setOpenId(loginRet.open_id);
        builder.setPlatform(platformName(loginRet.platform));
        builder.setFlag(loginRet.flag);
        builder.setMessage(loginRet.msg);
        GameEvent gameEvent = builder.build();
        EnvManager.getInstance().sendGameEvent(gameEvent.toJson());
    }

    private String platformName(int platform) {
        if (platform == ePlatform.QQ.val()) {
            return "qq";
        }
        if (platform == ePlatform.WX.val()) {
            return "wx";
        }

        return "known";
    }

    public void handleLoginResult(UserLoginRet loginRet) {
        Logger2.info("YSDK_CG_LOGIN", "handleLoginResult");
        if (loginRet == null) {
            Logger2.error("YSDK_CG_LOGIN", "loginRet is null");
            return;
        }
        // Outside the cloud environment nothing is sent, so the call only logs.
        if (!EnvManager.getInstance().isCloudEnv()) {
            Logger2.info("YSDK_CG_LOGIN", "is not cloudEnv");
            return;
        }
        Logger2.info("YSDK_CG_LOGIN", "platform= " + loginRet.platform);

        // 只有QQ和微信平台的登录结果回传给云端
        if (loginRet.platform == ePlatform.QQ.val() || loginRet.platform == ePlatform.WX.val()) {
            handleLoginResultInner(loginRet);
        }
    }
}
