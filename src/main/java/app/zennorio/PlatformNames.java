/*
 * Builds a platform key: a fixed cloud key in the cloud environment, otherwise the start
 * platform's pf string, an underscore and the given platform's pf string.
 */
package app.zennorio;

import app.pritedor.cloud.EnvManager;
import app.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 平台标识命名
 */
public class PlatformNames {
    private static final String CLOUD_PLATFORM_KEY = "yybcloudgame";

    public static String getPlatformKey(ePlatform platform) {
        if (EnvManager.getInstance().isCloudEnv()) {
            return CLOUD_PLATFORM_KEY;
        } else {
            return LoginManager.getInstance().getStartPlatform().pfStr() + "_" + platform.pfStr();
        }
    }
}
