/*
 * Fills one PluginFileInfo through chained setters and returns that same object from build.
 * libPath and hasPreload are never set here, so they stay null and false.
 */
package com.tencent.ysdk.framework.dynamic.manager;

/**
 * Builds the PluginFileInfo of a plug-in just downloaded.
 */
public class PluginFileInfoBuilder {
    /**
     * Made once per builder. build returns this very instance, not a copy, so setters called after
     * build change the object already returned.
     */
    private final PluginFileInfo info = new PluginFileInfo();

    public PluginFileInfoBuilder setMaxHostVersion(int v) {
        info.maxHostVersion = v;
        return this;
    }

    public PluginFileInfoBuilder setMinHostVersion(int v) {
        info.minHostVersion = v;
        return this;
    }

    public PluginFileInfoBuilder setPluginMd5(String md5) {
        info.pluginMd5 = md5;
        return this;
    }

    public PluginFileInfoBuilder setFilePath(String path) {
        info.filePath = path;
        return this;
    }

    public PluginFileInfoBuilder setPluginVersion(int version) {
        info.versionCode = version;
        return this;
    }

    public PluginFileInfoBuilder setDownloadUrl(String url) {
        info.downloadUrl = url;
        return this;
    }

    public PluginFileInfo build() {
        return info;
    }
}
