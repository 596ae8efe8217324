/*
 * Packs a CgInfo into the login result shared with callers. fromCgInfo copies the cloud user id
 * and token, platform and login mode, and keeps a reference to the CgInfo itself. The game info,
 * game extra, pf and pfKey start as empty strings, and the timestamp starts at 0, until their
 * setters run.
 */
package app.cg.login.init;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 登录结果，用以封装登陆信息对外的公共数据
 */
public class LoginResult {
    private ePlatform platform;
    private int loginMode;
    private long timestamp;
    private CgInfo info;
    private String cloudUserId;
    private String cloudUserToken;
    private String gameInfo = "";
    private String gameExtra = "";
    private String pf = "";
    private String pfKey = "";

    /**
     * cgInfo must not be null, because its getters are called right away. The four copied values
     * do not follow later changes to the CgInfo.
     */
    public static LoginResult fromCgInfo(CgInfo cgInfo) {
        LoginResult loginResult = new LoginResult();
        // The same CgInfo object is kept, so getInfo returns the caller's instance.
        loginResult.info = cgInfo;

        loginResult.cloudUserId = cgInfo.getCloudUserId();
        loginResult.cloudUserToken = cgInfo.getCloudUserToken();
        loginResult.platform = cgInfo.getPlatform();
        loginResult.loginMode = cgInfo.getLoginMode();
        return loginResult;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * pf and pfKey are always set together.
     */
    public void setPf(String pf, String pfKey) {
        this.pf = pf;
        this.pfKey = pfKey;
    }

    public String getPf() {
        return pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }


    public CgInfo getInfo() {
        return info;
    }

    public void setGameExtra(String gameExtra) {
        this.gameExtra = gameExtra;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public String getGameExtra() {
        return gameExtra;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
