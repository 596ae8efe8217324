/*
 * Crash reports draw on state read only when a crash happens: the strategy's fields and callback,
 * plus the statics that setUserId and setDeviceModel write, so values set after initCrashReport
 * still reach the report.
 */
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly.opengame.crashreport). It installs
 * an uncaught-exception handler; on a crash it asks the strategy's CrashHandleCallback for its
 * extras and keeps the report in REPORTS (nothing is uploaded), then hands the crash on to the
 * handler that was there before.
 */
public class CrashReport {
    private static final String TAG = "CrashReportStandIn";
    public static final List<Map<String, Object>> REPORTS = new ArrayList<>();
    private static volatile String userId;
    private static String deviceModel;

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            Map<String, Object> report = new HashMap<>();
            report.put("appId", appId);
            report.put("package", strategy.packageName);
            report.put("version", strategy.version);
            report.put("channel", strategy.channel);
            report.put("deviceModel", deviceModel);
            report.put("userId", userId);
            report.put("thread", thread.getName());
            report.put("errorType", e.getClass().getName());
            report.put("errorMessage", e.getMessage());
            CrashHandleCallback callback = strategy.callback;
            if (callback != null) {
                report.put("extras", callback.onCrashHandleStart(0, e.getClass().getName(), e.getMessage(), stack.toString()));
                report.put("extraData", callback.onCrashHandleStart2GetExtraDatas(0, e.getClass().getName(), e.getMessage(), stack.toString()));
            }
            synchronized (REPORTS) {
                REPORTS.add(report);
            }
            Log.e(TAG, "crash kept: " + report);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static class UserStrategy {
        String packageName;
        String version;
        String channel;
        long reportDelay;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppPackageName(String name) {
            packageName = name;
        }

        public void setAppVersion(String v) {
            version = v;
        }

        public void setAppChannel(String c) {
            channel = c;
        }

        /**
         * This is stored but never read here, while Bugly uses it to delay its first network sync
         * after startup by that many milliseconds.
         */
        public void setAppReportDelay(long ms) {
            reportDelay = ms;
        }

        public void setCrashHandleCallback(CrashHandleCallback c) {
            callback = c;
        }
    }

    /** The app's hook into a crash: extra key/values and extra bytes for the report. */
    public static class CrashHandleCallback {
        public synchronized Map onCrashHandleStart(int type, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
