package app.zennorio;

import app.cg.login.init.CgInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 云游戏环境相关的接口
 */
public interface CgLoginSupport {
    /**
     * Registration and removal both take the CgInfo describing the cloud login.
     */
    void registerUserModule(CgInfo cgInfo);

    void unregisterUserModule(CgInfo cgInfo);

    boolean isCloudEnv();

    void sendGameEvent(String eventJson);

    void setLoginPlatform(ePlatform platform);
}
