package app.user.qq;

import app.user.platform.qq.task.TokenCheckResult;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A QQ login record: the QQ tokens with their expiry times, in seconds since the epoch.
 */
public class QQLoginResult extends UserLoginRet {
    public String accessToken = "";
    public String payToken = "";
    public long accessTokenExpire;
    public long payTokenExpire;

    /**
     * The platform is QQ from construction, so a new record already names its platform before any
     * check.
     */
    public QQLoginResult() {
        platform = ePlatform.QQ.val();
    }

    /**
     * Takes what the backend's token check says about this login; the outcome is a success.
     */
    public void applyTokenCheck(TokenCheckResult result) {
        // ret and msg come from the check, while flag is set to 0 whatever the check reported.
        ret = result.ret;
        flag = 0;
        msg = result.msg;
        open_id = result.openId;
        pf = result.pf;
        pf_key = result.pfKey;
        setRegChannel(result.regChannel);
        setUserType(result.userType);
    }

    @Override
    public String toString() {
        // Only the expiry times are added to the parent's text; the tokens this class adds are not
        // appended.
        return super.toString() + ",accessTokenExpire:" + accessTokenExpire + ",payTokenExpire:" + payTokenExpire;
    }
}
