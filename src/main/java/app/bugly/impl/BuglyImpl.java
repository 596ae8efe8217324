/*
 * Module registered as "bugly" that sets up crash reporting through the CrashReport library and
 * adds extra text and bytes to each handled crash. init checks a config switch and builds a
 * UserStrategy with device model, version, channel and a 5000 ms report delay. It installs a
 * callback that logs each crash and gathers extras, then starts reporting. It also registers a
 * login listener that tags reports with the open_id, and writes to shared preferences on a
 * background task. Extras come from the listener set through setBuglyListener, otherwise from
 * BuglyNativeCallbacks, otherwise they are empty.
 */
package app.bugly.impl;

import app.bugly.BuglyDelegate;
import app.bugly.BuglyNativeCallbacks;
import app.user.LoginManager;
import app.user.UserLoginListener;

import android.content.SharedPreferences;

import base.device.DeviceInfo2;
import base.common.log.Logger2;
import app.sdk.internal.core.common.thread.TaskExecutor;
import base.module.Module;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import java.util.HashMap;
import java.util.Map;

public class BuglyImpl extends Module implements BuglyDelegate {
    /**
     * Null until setBuglyListener is called. Whether it is set decides where crash extras come
     * from.
     */
    private BuglyListener listener = null;

    public BuglyImpl() {
        this.moduleName = "bugly";
    }

    /**
     * The Java listener wins when set. Otherwise BuglyNativeCallbacks.b() is used, and an
     * UnsatisfiedLinkError from it becomes "" so that crash handling can still finish.
     */
    private String getCrashExtMessage() {
        String message;
        Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        if (this.listener != null) {
            Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            message = this.listener.OnCrashExtMessageNotify();
        } else {
            // No Java listener set: fall back to the native side
            try {
                Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                message = BuglyNativeCallbacks.b();
            }
            catch(UnsatisfiedLinkError e) {
                message = "";
                Logger2.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }

        return message;
    }

    /**
     * Follows the same order as getCrashExtMessage. On UnsatisfiedLinkError it returns
     * "".getBytes(), a zero-length array, rather than null.
     */
    private byte[] getCrashExtData() {
        byte[] data;
        Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        if (this.listener != null) {
            Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            data = this.listener.OnCrashExtDataNotify();
        } else {
            // No Java listener set: fall back to the native side
            try {
                Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                data = BuglyNativeCallbacks.a();
            }
            catch(UnsatisfiedLinkError e) {
                data = "".getBytes();
                Logger2.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }

        return data;
    }

    /**
     * Only writes log lines; the report itself is unchanged. Types 0 to 3 get a label and anything
     * else gets "unknown", so type 2 logs "Crash Happen Type:2 TypeName:JAVA_NATIVE".
     */
    private void logCrashInfo(int type, String errorType, String errorMessage, String errorStack) {
        String typeName;
        switch(type) {
            case 0: {
                typeName = "JAVA_CRASH";
                break;
            }
            case 1: {
                typeName = "JAVA_CATCH";
                break;
            }
            case 2: {
                typeName = "JAVA_NATIVE";
                break;
            }
            case 3: {
                typeName = "JAVA_U3D";
                break;
            }
            default: {
                typeName = "unknown";
            }
        }
        Logger2.error("YSDK_BUGLY", "Crash Happen Type:" + type + " TypeName:" + typeName);
        Logger2.error("YSDK_BUGLY", "errorType:" + errorType);
        Logger2.error("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger2.error("YSDK_BUGLY", "errorStack:" + errorStack);
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to true when the key is absent. When it is false, init returns
        // before any CrashReport call, so there is no crash callback, no login listener and no
        // preferences write.
        if (!ConfigStore.getBoolean("YSDK_BUGLY_SWITCH", true)) {
            Logger2.error("YSDK_BUGLY", "bugly module is closed!");
            return;
        }

        CrashReport.setDeviceModel(FrameworkEnv.getInstance().getContext(), DeviceInfo2.getModel());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(FrameworkEnv.getInstance().getContext());
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(FrameworkEnv.getInstance().getAppVersion());
        strategy.setAppChannel(FrameworkEnv.getInstance().getChannel());
        strategy.setAppReportDelay(5000L);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map onCrashHandleStart(int type, String errorType, String errorMessage, String errorStack) {
                BuglyImpl.this.logCrashInfo(type, errorType, errorMessage, errorStack);
                Map extras = super.onCrashHandleStart(type, errorType, errorMessage, errorStack);
                if (extras == null) {
                    extras = new HashMap();
                }

                extras.put("ysdkver", FrameworkEnv.getInstance().getAppVersion());
                extras.put("extmsg", BuglyImpl.this.getCrashExtMessage());
                return extras;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String errorMessage, String errorStack) {
                BuglyImpl.this.logCrashInfo(type, errorType, errorMessage, errorStack);
                return BuglyImpl.this.getCrashExtData();
            }
        });
        String appId = FrameworkEnv.getInstance().getAppId();
        // The strategy, including the crash callback, must be fully configured before this call,
        // since it is passed in here.
        CrashReport.initCrashReport(FrameworkEnv.getInstance().getContext(), appId, false, strategy);
        // Each time init runs, a new listener instance is added, so addLoginListener's duplicate
        // check does not stop a second registration.
        LoginManager.addLoginListener(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet loginRet) {
                CrashReport.setUserId(loginRet.open_id);
            }
        });
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so running it on
                // TaskExecutor keeps that write off the thread calling init.
                SharedPreferences.Editor editor = FrameworkEnv.getInstance().getContext().getSharedPreferences("BuglySdkInfos", 0).edit();
                editor.putString("BUGLY_SDK_APP_ID", FrameworkEnv.getInstance().getAppVersion());
                editor.commit();
            }
        });
    }

    @Override
    public void setBuglyListener(BuglyListener listener) {
        Logger2.info("YSDK_DOCTOR", "OK-setBuglyListener");
        this.listener = listener;
    }
}
