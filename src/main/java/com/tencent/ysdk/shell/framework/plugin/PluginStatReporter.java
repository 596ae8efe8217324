/*
 * Sends plugin config and download statistics as user events through
 * ErrorReporter.reportEventWithUser. Each event has its own name, the current time in milliseconds
 * and a final flag of true, and the three config events always use code 0.
 */
package com.tencent.ysdk.shell.framework.plugin;

import app.report2.ErrorReporter;

import java.util.Map;

/**
 * 统计上报
 */
public class PluginStatReporter {

    public static void reportConfigRequest() {
        ErrorReporter.reportEventWithUser("YSDK_PLUGIN_CONFIG_REQUEST", 0,
                "config request", null, System.currentTimeMillis(), true);
    }

    public static void reportConfigResolve(Map statMap) {
        ErrorReporter.reportEventWithUser("YSDK_PLUGIN_CONFIG_RESOLVE", 0,
                "config resolve", statMap, System.currentTimeMillis(), true);
    }

    /**
     * Sends one event per download outcome. Code 0 means success and -1 means failure.
     */
    public static void reportDownload(boolean success, String msg, Map stat) {
        // The time is taken when the outcome is reported, not when the download began. Callers in
        // PluginUpdater put the elapsed milliseconds into stat as costTime.
        long endTime = System.currentTimeMillis();
        ErrorReporter.reportEventWithUser("YSDK_PLUGIN_DOWNLOAD",
                success ? 0 : -1,
                msg, stat, endTime, true);
    }

    public static void reportConfigResponse(Map statMap) {
        ErrorReporter.reportEventWithUser("YSDK_PLUGIN_CONFIG_RESPONSE", 0, "config response", statMap,
                System.currentTimeMillis(), true);
    }
}
