/*
 * Mutable login record handed to the game. copy and the copy constructor rebuild the token list,
 * so changing the copy's tokens leaves the source untouched. getTokenByType appends any missing
 * token type as a side effect, so even the access-token and pay-token getters can grow the list.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

/**
 * A login record: its result (ret, flag, msg), who (open_id, pf, pf_key) and its tokens.
 */
public class UserLoginRet {
    public int ret = 1;
    public int flag = -1;
    public int platform = ePlatform.None.val();
    public int errorCode;
    public String msg = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public Vector<UserToken> token = new Vector<>();
    private int loginType;
    private int userType;
    private String regChannel = "";

    public UserLoginRet() {
    }

    public UserLoginRet(UserLoginRet src) {
        copy(src);
    }

    /**
     * A null source leaves this record unchanged. Strings are shared with the source, since they
     * cannot change, but each UserToken is recreated into a fresh Vector.
     */
    public void copy(UserLoginRet src) {
        if (src == null) {
            return;
        }
        ret = src.ret;
        flag = src.flag;
        platform = src.platform;
        errorCode = src.errorCode;
        msg = src.msg;
        open_id = src.open_id;
        pf = src.pf;
        pf_key = src.pf_key;
        create_timestamp = src.create_timestamp;
        loginType = src.loginType;
        userType = src.userType;
        regChannel = src.regChannel;
        token = new Vector<>();
        for (UserToken t : src.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        // Null is stored as "", so a value set through here is never read back as null.
        this.regChannel = regChannel == null ? "" : regChannel;
    }

    /**
     * The token of that type, added empty when absent, so a caller may fill it in place.
     */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        UserToken t = new UserToken();
        t.type = type;
        token.add(t);
        return t;
    }

    /**
     * Returns the value of the type-1 token. On a record without one, an empty type-1 token is
     * appended first and "" is returned.
     */
    public String getAccessToken() {
        return getTokenByType(1).value;
    }

    public String getPayToken() {
        return getTokenByType(2).value;
    }

    @Override
    public String toString() {
        return "ret:" + ret + ",flag:" + flag + ",msg:" + msg + ",platform:" + platform
                + ",open_id:" + open_id + ",pf:" + pf + ",pf_key:" + pf_key + ",loginType:" + loginType
                + ",userType:" + userType + ",regChannel:" + regChannel + ",token:" + token;
    }
}
