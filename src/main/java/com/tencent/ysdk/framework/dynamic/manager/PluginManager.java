package com.tencent.ysdk.framework.dynamic.manager;

/**
 * The SDK's plug-in manager: the host's plug-in interface version and the plug-in it has loaded.
 */
public class PluginManager {
    /** The plug-in interface version of this host (the SDK shell). */
    public static final int PLUGIN_HOST_VERSION = 1;
    private static volatile PluginManager instance;
    private volatile int loadedPluginVersion;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The version of the loaded plug-in; 0 while none is loaded.
     */
    public int getLoadedPluginVersion() {
        return loadedPluginVersion;
    }
}
