package com.tencent.ysdk.shell.framework.plugin;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

/**
 * Whether this host (the SDK shell) can run a plug-in built for a host-version range.
 */
class VersionChecker {
    /**
     * Max first; both ends included.
     */
    static boolean isHostVersionInRange(int maxHostVersion, int minHostVersion) {
        int host = PluginManager.PLUGIN_HOST_VERSION;
        // Example: min 3 and max 5 accept hosts 3, 4 and 5. With the arguments swapped, no host
        // passes.
        return host >= minHostVersion && host <= maxHostVersion;
    }
}
