package com.tencent.ysdk.framework;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

/**
 * Tells whether the SDK runs from a loaded plug-in.
 */
public final class YSDKInitProvider {
    private YSDKInitProvider() {
    }

    /**
     * True only after PluginManager has recorded a successful load; false before any load
     * succeeds.
     */
    public static boolean isLoadPlugin() {
        return PluginManager.getInstance().getLoadedPluginInfo() != null;
    }
}
