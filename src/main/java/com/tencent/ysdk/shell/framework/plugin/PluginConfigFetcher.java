/*
 * Fetches the plug-in config when the SDK starts. start() loads the plug-in preloaded earlier,
 * reports the request and queues a GET of the backend base URL plus "/plugin/config" through
 * NetManager. The result arrives on the UI looper: a JSON reply is reported, parsed into a
 * PluginConfig and handed to PluginUpdater, while a failure is only reported.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;

import base.common.util.JsonWrapper;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in step of the SDK's start: loads the plug-in preloaded in an earlier run, asks the
 * backend for the plug-in config and hands it to PluginUpdater.
 */
public class PluginConfigFetcher extends NetRequest {
    private final Context context;

    private PluginConfigFetcher(Context context) {
        super("/plugin/config");
        this.context = context;
        // GET, so postData is never written and the URL alone carries the request.
        isGetRequest = true;
    }

    public static void start(Context context) {
        PluginManager.getInstance().loadPreloadedPlugin(context);
        PluginStatReporter.reportConfigRequest();
        NetManager.getInstance().send(new PluginConfigFetcher(context));
    }

    /**
     * NetRequest calls this only for HTTP 200, so code is always 200 here.
     */
    @Override
    protected void handleJsonResult(int code, JsonWrapper json) {
        Map<String, String> stat = new HashMap<>();
        stat.put("code", String.valueOf(code));
        PluginStatReporter.reportConfigResponse(stat);
        PluginConfig config = new PluginConfig(json);
        stat.put("plugin_ver", String.valueOf(config.getPluginVersion()));
        PluginStatReporter.reportConfigResolve(stat);
        PluginUpdater.getInstance().startDownload(context, config);
    }

    @Override
    protected void handleStringResult(int code, String msg) {
        Map<String, String> stat = new HashMap<>();
        stat.put("code", String.valueOf(code));
        stat.put("msg", msg);
        PluginStatReporter.reportConfigResponse(stat);
    }
}
