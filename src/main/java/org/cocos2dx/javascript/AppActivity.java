/*
 * The launcher Activity of a Cocos2d-x game. onCreate keeps a static reference to itself, starts
 * the SDK and three ad SDKs with app ids from ConfigStore, registers one callback object for four
 * SDK listeners, and hands over the launch intent. Later resume, pause, new-intent and
 * activity-result events go to YSDKApi after the super call.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import app.dravebex.YsdkCallback;
import app.sdk.AdSdkInitializer;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher Activity: it starts the SDK and hands it the Activity's events.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so it holds the last instance created.
     */
    public static AppActivity pAppActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pAppActivity = this;
        YSDKApi.init(this);
        AdSdkInitializer.init(this, ConfigStore.getString("GROMORE_APP_ID", ""));
        TTAdSdk.init(this, ConfigStore.getString("PANGLE_APP_ID", ""));
        KsAdSDK.init(this, ConfigStore.getString("KS_APP_ID", ""));
        YsdkCallback callback = new YsdkCallback();
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);
        // Runs after the listeners are registered, so any callback the intent causes finds them
        // set.
        YSDKApi.handleIntent(getIntent());
    }

    /**
     * Called by the game script: "QQ", "WX" or "Guest".
     */
    public static void login(String platform) {
        // valueOf is case-sensitive and throws IllegalArgumentException for a name that is not an
        // ePlatform constant.
        YSDKApi.login(ePlatform.valueOf(platform));
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKApi.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
