package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in step of the SDK's start: loads the plug-in preloaded in an earlier run, asks the
 * backend for the plug-in config and hands it to PluginUpdater.
 */
public class PluginConfigFetcher extends f_2 {
    private final Context context;

    private PluginConfigFetcher(Context context) {
        super("/plugin/config");
        this.context = context;
        e = true;
    }

    public static void start(Context context) {
        PluginManager.getInstance().loadPreloadedPlugin(context);
        PluginStatReporter.reportConfigRequest();
        k.a().a(new PluginConfigFetcher(context));
    }

    @Override
    protected void a(int code, JsonWrapper json) {
        Map<String, String> stat = new HashMap<>();
        stat.put("code", String.valueOf(code));
        PluginStatReporter.reportConfigResponse(stat);
        PluginConfig config = new PluginConfig(json);
        stat.put("plugin_ver", String.valueOf(config.getPluginVersion()));
        PluginStatReporter.reportConfigResolve(stat);
        PluginUpdater.getInstance().startDownload(context, config);
    }

    @Override
    protected void a(int code, String msg) {
        Map<String, String> stat = new HashMap<>();
        stat.put("code", String.valueOf(code));
        stat.put("msg", msg);
        PluginStatReporter.reportConfigResponse(stat);
    }
}
