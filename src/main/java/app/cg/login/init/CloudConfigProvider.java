package app.cg.login.init;

import com.tencent.ysdk.shell.framework.config.ConfigStore;

/**
 * The cloud init config: the setting YSDK_CG_INIT_INFO, JSON with guid, isDynamicLoadOkhttp and
 * loginMode (ZennoRioConfig.parseCgInitInfo).
 */
public final class CloudConfigProvider {
    private CloudConfigProvider() {
    }

    /**
     * The parsed config; null when the setting is absent.
     */
    public static ZennoRioConfig get() {
        String info = ConfigStore.getString("YSDK_CG_INIT_INFO", "");
        // An absent or empty setting gives null without parsing anything.
        return info.isEmpty() ? null : ZennoRioConfig.parseCgInitInfo(info);
    }
}
