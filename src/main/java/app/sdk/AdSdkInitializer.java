/*
 * Configures the mediation ad SDK and starts it at most once per process. init calls initSdk,
 * which builds a config through buildAdConfig and passes it to GMMediationAdSdk.initialize only
 * while the static initialized flag is false. getAndroidId supplies the publisher device ID used
 * in that config.
 */
package app.sdk;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

public class AdSdkInitializer {

    /**
     * 构建聚合 SDK 的初始化配置
     *
     * @param context Context
     * @param appId   String
     * @return GMAdConfig
     */
    public static GMAdConfig buildAdConfig(Context context, String appId) {
        // Segment user info holds fixed literal values plus two custom key/value pairs; none comes
        // from the context or appId.
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setUserId("1234");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");

        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfos);

        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString())//应用名称
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))//设备的 Android ID
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfo)
                .setPangleOption(
                        new GMPangleOption.Builder()
                                .setIsPaid(false)
                                .setTitleBarTheme(1)
                                .setAllowShowNotify(true)
                                .setAllowShowPageWhenScreenLock(true)
                                .setDirectDownloadNetworkType(4, 3)
                                .setIsUseTextureView(true)
                                .setNeedClearTaskReset()
                                .setKeywords("")
                                .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // Only phone-state access is overridden, always allowed; every other privacy
                    // check keeps GMPrivacyConfig's default.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                })
                .build();
    }

    private static void initSdk(Context context, String appId) {
        if (!initialized) {
            // The flag is set only after initialize returns, so if it throws the flag stays false
            // and a later init call tries again.
            GMMediationAdSdk.initialize(context, buildAdConfig(context, appId));
            initialized = true;
        }
    }

    /**
     * Any exception from the settings lookup is printed and swallowed, and the method returns
     * null.
     */
    public static String getAndroidId(Context ctx) {
        String id = null;
        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Static, so it applies process-wide; later init calls with a different appId are ignored.
     */
    private static boolean initialized = false;

    /**
     * Public entry point; each call after the first does nothing.
     */
    public static void init(Context context, String appId) {
        initSdk(context, appId);
    }

}
