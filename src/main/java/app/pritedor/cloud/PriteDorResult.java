package app.pritedor.cloud;

import app.cg.login.init.LoginResult;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A cloud login's result for the game. A free login's user is the cloud user, its token of type 6
 * is the cloud user's token, its pay token the launch's, and its pf and pfKey the cloud login
 * server's.
 */
public class PriteDorResult extends UserLoginRet {
    /**
     * loginResult, its platform and its info must be non-null, or this throws
     * NullPointerException.
     */
    public static PriteDorResult fromLoginResult(LoginResult loginResult) {
        PriteDorResult result = new PriteDorResult();
        // Always reports success. Nothing in loginResult changes ret, flag or msg.
        result.ret = 0;
        result.flag = 0;
        result.msg = "free login succ!";
        result.platform = loginResult.getPlatform().val();
        result.open_id = loginResult.getCloudUserId();
        result.create_timestamp = loginResult.getTimestamp();
        result.getTokenByType(6).value = loginResult.getCloudUserToken();
        result.getTokenByType(2).value = loginResult.getInfo().getPayToken();
        result.pf = loginResult.getPf();
        result.pf_key = loginResult.getPfKey();
        return result;
    }
}
