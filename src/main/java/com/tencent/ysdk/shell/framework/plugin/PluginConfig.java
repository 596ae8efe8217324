package com.tencent.ysdk.shell.framework.plugin;

import org.json.JSONObject;

/**
 * The backend's plug-in config: which plug-in version to fetch from where, its md5, the host
 * versions it runs on, the longest random delay (ms) before downloading, and the download switch.
 */
class PluginConfig {
    private final int pluginVersion;
    private final String pluginMd5;
    private final String downloadUrl;
    private final int maxHostVersion;
    private final int minHostVersion;
    private final int maxRandomDelay;
    private final boolean downloadEnabled;

    /**
     * Every key is read with opt*, so a missing key gives 0, "" or false. A config without
     * downloadEnabled turns download off, and missing host bounds give the range 0..0.
     */
    PluginConfig(JSONObject json) {
        pluginVersion = json.optInt("pluginVersion");
        pluginMd5 = json.optString("pluginMd5");
        downloadUrl = json.optString("downloadUrl");
        maxHostVersion = json.optInt("maxHostVersion");
        minHostVersion = json.optInt("minHostVersion");
        maxRandomDelay = json.optInt("maxRandomDelay");
        downloadEnabled = json.optBoolean("downloadEnabled");
    }

    int getPluginVersion() {
        return pluginVersion;
    }

    String getPluginMd5() {
        return pluginMd5;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    int getMaxHostVersion() {
        return maxHostVersion;
    }

    int getMinHostVersion() {
        return minHostVersion;
    }

    int getMaxRandomDelay() {
        return maxRandomDelay;
    }

    boolean isDownloadEnabled() {
        return downloadEnabled;
    }
}
