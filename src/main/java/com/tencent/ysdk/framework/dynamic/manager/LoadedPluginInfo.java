/*
 * Holds a final reference to the PluginFileInfo of the loaded plug-in; whether PluginManager holds
 * one of these tells whether a plug-in is loaded.
 */
package com.tencent.ysdk.framework.dynamic.manager;

/**
 * The plug-in PluginManager has loaded.
 */
public class LoadedPluginInfo {
    private final PluginFileInfo pluginFileInfo;

    public LoadedPluginInfo(PluginFileInfo pluginFileInfo) {
        this.pluginFileInfo = pluginFileInfo;
    }

    public PluginFileInfo getPluginFileInfo() {
        return pluginFileInfo;
    }
}
