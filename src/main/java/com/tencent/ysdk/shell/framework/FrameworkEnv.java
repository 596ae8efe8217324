package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

/**
 * The SDK's environment: the app context, the host and the current Activity, looper 0 (UI) and
 * looper 1 (worker), the app ids, channel and versions from the settings, and the debug flag.
 */
public final class FrameworkEnv {
    public static final String SDK_VERSION = "1.8.9";
    /**
     * Created eagerly, so getInstance never returns null. It stays uninitialized until init runs.
     */
    private static final FrameworkEnv INSTANCE = new FrameworkEnv();

    private Context context;
    private Activity activity;
    private Activity currentActivity;
    private HandlerThread worker;

    private FrameworkEnv() {
    }

    public static FrameworkEnv getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the environment to the host Activity and follows the Activity in front; a new
     * Application (a new process, or a new test) binds anew.
     */
    public synchronized void init(Activity host) {
        // activity and currentActivity are updated on every init, even when the Application is
        // unchanged.
        activity = host;
        currentActivity = host;
        // Same Application: the worker and callbacks from the first init are kept, so the
        // callbacks are registered once per Application.
        if (context == host.getApplicationContext()) {
            return;
        }
        context = host.getApplicationContext();
        // One worker thread per process, reused across Applications. Nothing here quits it.
        if (worker == null) {
            worker = new HandlerThread("YSDK_WORKER");
            worker.start();
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            // The Activity in front is the last one resumed.
            public void onActivityResumed(Activity a) {
                currentActivity = a;
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                // When the Activity in front is destroyed, fall back to the host, or to null if
                // the host itself was destroyed.
                if (currentActivity == a) {
                    currentActivity = activity == a ? null : activity;
                }
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        // Falls back to the host when no resumed Activity is known. Both may be null before init
        // or after the host is destroyed.
        return currentActivity != null ? currentActivity : activity;
    }

    public Context getCurrentContext() {
        return getCurrentActivity();
    }

    /**
     * 0 is the UI looper, 1 the SDK's worker looper.
     */
    public Looper getLooper(int which) {
        // Any value other than 1 gives the UI looper. So does 1 before init has started the
        // worker.
        return which == 1 && worker != null ? worker.getLooper() : Looper.getMainLooper();
    }

    public boolean isDebugMode() {
        return ConfigStore.getBoolean("YSDK_DEBUG", false);
    }

    /**
     * True when the SDK talks to its test servers rather than the release ones.
     */
    public boolean isTestEnv() {
        return ConfigStore.getBoolean("YSDK_TEST_ENV", false);
    }

    public String getQqAppId() {
        return ConfigStore.getString("QQ_APP_ID", "");
    }

    public String getAppId() {
        return getQqAppId();
    }

    public String getOpenAppId() {
        return getQqAppId();
    }

    public String getWxAppId() {
        return ConfigStore.getString("WX_APP_ID", "");
    }

    public String getOfferId() {
        // OFFER_ID falls back to the QQ app id when it is not set.
        return ConfigStore.getString("OFFER_ID", getQqAppId());
    }

    public String getChannel() {
        return ConfigStore.getString("CHANNEL", "");
    }

    public String getChannelId() {
        return getChannel();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * The version of the platform's app (QQ or WeChat) installed on the device; "" when absent.
     */
    public String getClientVersion(ePlatform platform) {
        // Only QQ and WX have a package name here.
        String pkg = platform == ePlatform.QQ ? "com.tencent.mobileqq" : platform == ePlatform.WX ? "com.tencent.mm" : "";
        try {
            // Before init, the null context throws and the catch returns "".
            String version = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when a login record carries no registration channel.
     */
    public boolean isRegChannelEmpty(String regChannel) {
        return regChannel == null || regChannel.length() == 0;
    }

    /**
     * Hands the WeChat login reply (an onResp intent) to the WX login module, which waits for it.
     */
    public void dispatchLoginIntent(Intent intent) {
        base.module.Module wx = base.module.ModuleRegistry.getInstance().getModule("user_wx");
        // Does nothing when the module is absent or is not a LoginModule.
        if (wx instanceof app.zennorio.LoginModule) {
            ((app.zennorio.LoginModule) wx).handleWakeupIntent(intent);
        }
    }

    public String getSdkTag() {
        return ConfigStore.getString("SDK_TAG", "ysdk");
    }

    private PackageInfo packageInfo() {
        try {
            // null on any failure, including before init, so the callers below return "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppVersion() {
        return getAppVersionName();
    }

    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Loads a native library by its file name (lib<name>.so); false when it cannot be loaded.
     */
    public boolean loadLibrary(String fileName) {
        // Example: "libfoo.so" and "foo" both become "foo", the bare name System.loadLibrary
        // expects.
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        // A missing library raises UnsatisfiedLinkError, an Error rather than an Exception, hence
        // the Throwable catch.
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
