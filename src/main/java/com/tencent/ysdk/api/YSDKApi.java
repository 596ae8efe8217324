/*
 * Static front door that forwards each game call to the singleton that owns it. Login, intents and
 * the Activity lifecycle go to LoginManager, anti-addiction calls to AntiAddictManager, and the
 * crash listener to BuglyApi. Channel and version queries go to FrameworkEnv. The class keeps no
 * state of its own. init sets up the environment and module registry, registers the icon manager
 * for logins, and starts the plug-in config fetch, in that order.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import app.bugly.BuglyApi;
import app.icon.IconManager;
import app.share.api.ShareApiProxy;
import app.user.LoginManager;
import base.common.log.Logger2;
import base.module.ModuleRegistry;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import zenvario.AntiAddictManager;

/**
 * The game's entry to the SDK.
 */
public final class YSDKApi {
    private static final String TAG = "YSDK_API";

    /**
     * Has no instances; every member is static.
     */
    private YSDKApi() {
    }

    /**
     * Sets up the environment and creates and inits every module. Call it from the game
     * Activity's onCreate.
     */
    public static void init(Activity activity) {
        // Runs first because the config fetch below takes its context from FrameworkEnv, and the
        // log line reads the version from it.
        FrameworkEnv.getInstance().init(activity);
        ModuleRegistry.init();
        LoginManager.addLoginListener(IconManager.getInstance());
        // Passes the context FrameworkEnv now holds, not the activity given to init.
        com.tencent.ysdk.shell.framework.plugin.PluginConfigFetcher.start(FrameworkEnv.getInstance().getContext());
        Logger2.info(TAG, "YSDK initialised, version " + getVersion());
    }

    public static void setUserListener(UserListener listener) {
        LoginManager.getInstance().setUserListener(listener);
    }

    public static void setBuglyListener(BuglyListener listener) {
        BuglyApi.getInstance().setBuglyListener(listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictManager.getInstance().setListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictManager.getInstance().setRegisterCloseListener(listener);
    }

    public static void login(ePlatform platform) {
        // Passes the platform constant through unchanged; its backend value and pf string are
        // defined in ePlatform.
        LoginManager.getInstance().login(platform);
    }

    public static void setAntiAddictGameStart() {
        AntiAddictManager.getInstance().startAntiAddict();
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        // ret and time are handed on as given, with no checks or unit conversion here.
        AntiAddictManager.getInstance().reportPlayTime(ret, time);
    }

    public static String getChannelId() {
        return FrameworkEnv.getInstance().getChannelId();
    }

    public static String getRegisterChannelId() {
        return LoginManager.getInstance().getRegisterChannelId();
    }

    public static String getVersion() {
        return FrameworkEnv.getInstance().getVersion();
    }

    public static void onResume(Activity activity) {
        LoginManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        LoginManager.getInstance().onPause(activity);
    }

    public static void handleIntent(Intent intent) {
        // When the share proxy claims the intent, login handling is skipped; any other intent goes
        // to LoginManager.
        if (ShareApiProxy.getInstance().checkWXCallBack(intent)) {
            return;
        }
        LoginManager.getInstance().handleIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike handleIntent, both handlers always see the result, login first and then share.
        LoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        ShareApiProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
