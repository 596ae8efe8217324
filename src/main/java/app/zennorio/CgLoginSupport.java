package app.zennorio;

import app.cg.login.init.CgInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 云游戏环境相关的接口
 */
public interface CgLoginSupport {
    /**
     * setCgInfo and launch both take the CgInfo describing the cloud login.
     */
    void setCgInfo(CgInfo cgInfo);

    void launch(CgInfo cgInfo);

    boolean isCloudEnv();

    void sendGameEvent(String eventJson);

    void loginWith(ePlatform platform);
}
