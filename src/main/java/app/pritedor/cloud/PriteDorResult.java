package app.pritedor.cloud;

import app.cg.login.init.LoginResult;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * A cloud login's result for the game. A free login's user is the cloud user, and its token of
 * type 6 is the cloud user's token.
 */
public class PriteDorResult extends UserLoginRet {
    public static PriteDorResult fromLoginResult(LoginResult loginResult) {
        PriteDorResult result = new PriteDorResult();
        result.ret = 0;
        result.flag = 0;
        result.msg = "free login succ!";
        result.platform = loginResult.getPlatform().val();
        result.open_id = loginResult.getCloudUserId();
        result.create_timestamp = loginResult.getTimestamp();
        result.getTokenByType(6).value = loginResult.getCloudUserToken();
        return result;
    }
}
