/*
 * Guest login result that adds an access token to UserLoginRet and fixes platform at 7; fillFrom
 * copies a token-check reply into it.
 */
package guest.login;

import com.tencent.ysdk.module.user.UserLoginRet;

import app.sdk.core.impl.module.user.login.guest.request.GuestTokenCheckRet;

/**
 * 游客登录的帐号结构
 */
public class GuestLoginRet extends UserLoginRet {
    public String accessToken = "";

    public GuestLoginRet() {
        super();
        platform = 7;
    }

    /**
     * Copies ret and msg from the check but always sets flag to 0, and sets platform back to 7.
     */
    protected void fillFrom(GuestTokenCheckRet tokenCheckRet) {
        ret = tokenCheckRet.ret;
        flag = 0;
        msg = tokenCheckRet.msg;
        platform = 7;
        open_id = tokenCheckRet.openId;
        accessToken = tokenCheckRet.accessToken;
        pf = tokenCheckRet.pf;
        pf_key = tokenCheckRet.pfKey;
        setRegChannel(tokenCheckRet.regChannel);
        setUserType(tokenCheckRet.userType);
    }
}
