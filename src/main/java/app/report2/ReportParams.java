/*
 * Fills report maps with shared fields: business ids, failure code, user identity, device, app,
 * session, sequence, location placeholders and plugin versions. ErrorReporter.doReport calls the
 * add methods in a fixed order on one map. reportError uses fillReportParams instead, and
 * buildParams offers a smaller set. Across calls the class shares a cached context, a persisted
 * uuid and a sequence counter that rises with each event. Several steps catch their own errors and
 * send them through ErrorReporter.reportError, which writes into the same map.
 */
package app.report2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import base.appinfo.AppInfoUtil;
import base.device.DeviceInfo2;
import base.device.NetworkUtils;
import base.common.util.UrlUtil;
import app.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.SessionTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ReportParams {
    /**
     * Cached from FrameworkEnv on the first getContext call. It stays null, and the lookup is
     * retried, while FrameworkEnv returns none.
     */
    private static Context context;
    /**
     * Empty until getUuid loads or creates a value, which is then reused for the rest of the
     * process.
     */
    private static String uuid = "";
    /**
     * Next value for the sequence field. It starts at 1 and resetSequence sets it back to 1.
     */
    private static int sequence = 1;

    protected static Context getContext() {
        if (context == null) {
            context = FrameworkEnv.getInstance().getContext();
        }
        return context;
    }

    /**
     * Returns the cached uuid if there is one. Otherwise it uses the value stored under "uuid" in
     * the stat config preferences. Failing that, it creates a random UUID with the dashes removed
     * (32 hex characters) and saves it. On any exception the error is reported and the current
     * value, possibly empty, is returned.
     */
    private static String getUuid(Context context) {
        try {
            if (TextUtils.isEmpty(uuid)) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sp = context.getSharedPreferences("YSDK_STAT_CONFIG", 0);
                if (sp.contains("uuid")) {
                    uuid = sp.getString("uuid", "");
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("uuid", uuid);
                    // apply writes asynchronously, but the in-memory uuid is already set, so later
                    // calls in this process do not depend on the write.
                    editor.apply();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportError(null, e);
        }
        return uuid;
    }

    /**
     * Builds a smaller set of fields: device, login and app. The empty openId makes addUserParams
     * take both the open id and the platform from the current login record, so the 0 is never
     * used. A null map is replaced, and the new map is returned.
     */
    public static HashMap buildParams(HashMap map) {
        if (map == null) {
            map = new HashMap();
        }

        addDeviceParams(map);
        addLoginParams(map, "", 0);
        addAppParams(map);
        return map;
    }

    /************* 在外界调用上报接口时默认加入的参数  *****************/

    /**
     * 业务标识相关参数
     */
    protected static Map addBizParams(Map map) {
        // A null argument yields a new map that reaches the caller only through the return value.
        // doReport ignores the return and always passes a non-null map.
        if (map == null) {
            map = new HashMap();
        }
        map.put("biz_id", "ysdk");
        map.put("open_platform_id", FrameworkEnv.getInstance().getQqAppId());
        return map;
    }

    /**
     * 事件错误码相关参数
     */
    protected static Map addFailureParams(int failCode, String detailMsg, int platformId, String openId, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("paltform", platformId + "");
        map.put("param_FailCode", failCode + "");
        map.put("detail_msg", detailMsg);
        map.put("sdk_tag", FrameworkEnv.getInstance().getSdkTag());
        map.put("sdk_o_tag", FrameworkEnv.getInstance().getSdkTag());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The WX app id is chosen only when platformId equals ePlatform.WX.val; every other
        // platform, including 0, gets the QQ app id.
        map.put("appid", (ePlatform.WX.val == platformId) ? FrameworkEnv.getInstance().getWxAppId() : FrameworkEnv.getInstance().getQqAppId());
        // String concatenation turns a null openId into the text "null".
        map.put("open_id", openId + "");
        return map;
    }

    /**
     * 应用相关参数
     */
    protected static Map addAppParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        // There is no catch here, so if getContext() returns null the resulting exception leaves
        // this method and is caught by the caller.
        map.put("package_name", getContext().getPackageName());
        map.put("channel_id", FrameworkEnv.getInstance().getChannelId());
        map.put("app_name", AppInfoUtil.getAppName(getContext()));
        map.put("app_version", AppInfoUtil.getAppVersion(getContext()));
        map.put("appVersionName", FrameworkEnv.getInstance().getAppVersionName());
        map.put("appVersionCode", String.valueOf(FrameworkEnv.getInstance().getAppVersionCode()));
        return map;
    }

    /**
     * 登录信息相关参数
     */
    protected static Map addLoginParams(Map map, String openId, int platform) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            // A failure in the user fields is reported, and the map is returned with whatever was
            // set before the throw.
            addUserParams(map, openId, platform);
        } catch (Throwable t) {
            ErrorReporter.reportError(map, t);
        }
        return map;
    }

    /**
     * 拼接事件数据
     */
    protected static Map addEventParams(Map map, String code, long eventTime, int failCode, String detailMsg, int platFormId, Map eventDataMap) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            // event_time holds whatever startTime the caller passed, not the current time.
            map.put("event_code", code);
            map.put("event_time", String.valueOf(eventTime));
            // A null eventDataMap is replaced locally. A non-null one is the caller's map, and it
            // is modified here.
            if (eventDataMap == null) {
                eventDataMap = new HashMap();
            }
            eventDataMap.put("architecture", "");
            eventDataMap.put("is_64ibt", "");
            eventDataMap.put("cpu_model", "");
            eventDataMap.put("cpu_core_number", String.valueOf(DeviceInfo2.getCpuCoreCount()));
            eventDataMap.put("param_FailCode", failCode + "");
            eventDataMap.put("detail_msg", detailMsg);
            eventDataMap.put("appid", (ePlatform.WX.val == platFormId) ? FrameworkEnv.getInstance().getWxAppId() : FrameworkEnv.getInstance().getQqAppId());
            eventDataMap.put("open_platform_id", FrameworkEnv.getInstance().getQqAppId());

            // App fields also go into the nested map, so event_value carries its own copy of them.
            addAppParams(eventDataMap);
            // A non-String key or value makes encodeParams throw ClassCastException, which the
            // catch below reports.
            map.put("event_value", encodeParams(eventDataMap));
            map.put("event_value_format", "1");
        } catch (Throwable t) {
            ErrorReporter.reportError(map, t);
        }
        return map;
    }

    /**
     * 账号相关参数
     */
    private static void addUserParams(Map map, String openId, int platform) {
        // An empty openId replaces both openId and platform with the login record's values, even
        // when a platform was passed. A non-empty openId keeps both arguments.
        if (TextUtils.isEmpty(openId)) {
            UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
            openId = ret.open_id;
            platform = ret.platform;
        }

        // Platforms 1, 2 and 7 get named login types. Any other value is sent as its number, so 8
        // gives "8".
        switch (platform) {
            case 1:
                map.put("login_id", openId);
                map.put("login_type", "qq");
                break;
            case 2:
                map.put("login_id", openId);
                map.put("login_type", "wx");
                break;
            case 7:
                map.put("login_type", "guest");
                map.put("login_id", openId);
                break;
            default:
                map.put("login_type", String.valueOf(platform));
                map.put("login_id", openId);
                break;
        }

        map.put("user_id", openId);
        map.put("qimei", StatFacade.getQimei());
        map.put("qimei36", DeviceInfo2.getQimei36());
        map.put("imei", StatFacade.getInstance().getImei());
        // These identifier keys are always present, with null or empty values.
        map.put("imei1", null);
        map.put("imei2", null);
        map.put("imsi1", "");
        map.put("mac", "");
        // getUuid may report an error and still return an empty string.
        map.put("uuid", getUuid(getContext()));
        map.put("oaid", DeviceInfo2.getOaid());
        map.put("guid", null);
        map.put("country", Locale.getDefault().getCountry());
        map.put("timezone", TimeZone.getDefault().getID());
        // Gives "1" or "0", and also "0" when the lookup fails.
        map.put("yyb_installed", StatFacade.getYybInstalled());

    }

    /**
     * 设备相关参数
     */
    protected static Map addDeviceParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            map.put("sdk_version", FrameworkEnv.getInstance().getSdkVersion());
            map.put("sdk_o_version", FrameworkEnv.getInstance().getSdkVersion());
            // These two fields use FrameworkEnv's context directly rather than the cached
            // getContext value.
            map.put("android_id", DeviceInfo2.getAndroidId(FrameworkEnv.getInstance().getContext()));
            map.put("android_id_sdcard", DeviceInfo2.getAndroidIdSdcard(FrameworkEnv.getInstance().getContext()));
            map.put("ip", "-1");
            map.put("locale", Locale.getDefault().toString());
            map.put("network_type", NetworkUtils.getNetworkType(getContext()));
            map.put("wifi_bssid", "-1");
            map.put("brand", DeviceInfo2.getBrand());
            map.put("model", DeviceInfo2.getModel());
            map.put("pay_brand", DeviceInfo2.getBrand());
            map.put("pay_model", DeviceInfo2.getModel());
            map.put("resolution", DeviceInfo2.getResolution(getContext()));
            map.put("dpi", String.valueOf(DeviceInfo2.getDpi(getContext())));
            map.put("os_type", "android");
            map.put("os_version", DeviceInfo2.getOsVersion());
            map.put("ysdk_version", FrameworkEnv.getInstance().getSdkVersion());
            map.put("media_type", AppInfoUtil.getMediaType(getContext()));
            map.put("media_version", AppInfoUtil.getAppVersion(getContext()));
            map.put("media_channel", FrameworkEnv.getInstance().getChannelId());
            map.put("session_id", SessionTracker.getSessionId());
            map.put("session_start_time", SessionTracker.getSessionStartTime());
            map.put("last_session_id", SessionTracker.getLastSessionId());
            map.put("sn", "");
        } catch (Throwable t) {
            ErrorReporter.reportError(map, t);
        }
        return map;
    }

    /**
     * Lighter fill used by reportError, with biz, sequence, app name and session fields but no
     * device or user data. On an Exception it posts the error event straight to StatFacade with
     * the partly filled map, so this path never re-enters reportError. Throwables that are not
     * Exceptions propagate.
     */
    public static Map fillReportParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }

        try {
            addBizParams(map);
            addSequenceParams(map);

            map.put("app_name", AppInfoUtil.getAppName(getContext()));
            map.put("media_type", AppInfoUtil.getMediaType(getContext()));
            map.put("media_version", AppInfoUtil.getAppVersion(getContext()));
            map.put("media_channel", FrameworkEnv.getInstance().getChannelId());
            map.put("session_id", SessionTracker.getSessionId());
            map.put("session_start_time", SessionTracker.getSessionStartTime());
            map.put("last_session_id", SessionTracker.getLastSessionId());
        } catch (Exception e) {
            StatFacade.getInstance().reportEvent("YSDK_Report_Error", false, -1L, -1L, map, null, true);
        }
        return map;
    }

    /**
     * Every location field is a fixed "-1" value; nothing here reads a real location.
     */
    protected static Map addLocationParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }

        try {
            map.put("longitude", "-1");
            map.put("latitude", "-1");
            map.put("province", "-1");
            map.put("city", "-1");
            map.put("district", "-1");
        } catch (Throwable t) {
            ErrorReporter.reportError(map, t);
        }
        return map;
    }

    /**
     * Adds the loaded plugin's version and the host version constant as text. On failure the error
     * is reported and keys set earlier stay in place.
     */
    protected static Map addPluginParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }

        try {
            map.put("plugin_version", String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()));
            map.put("plugin_host_version", String.valueOf(PluginManager.PLUGIN_HOST_VERSION));
        } catch (Throwable t) {
            ErrorReporter.reportError(map, t);
        }
        return map;
    }


    /**
     * Puts the counter back to 1, so the next event gets sequence "1".
     */
    public static void resetSequence() {
        sequence = 1;
    }


    /**
     * Each call uses up one sequence value: with the counter at 1 the map gets "1" and the counter
     * becomes 2. log_id is a fresh 32-character UUID for each event, and log_version is the SDK
     * version. The counter is shared by doReport and reportError.
     */
    protected static Map addSequenceParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }

        String sequenceId = UUID.randomUUID().toString().replace("-", "");
        map.put("sequence", String.valueOf(sequence++));
        map.put("report_type", "0");
        map.put("log_id", sequenceId);
        map.put("log_version", FrameworkEnv.getInstance().getSdkVersion());

        return map;
    }

    /**
     * Joins entries as key=value pairs separated by &, encoding each key and value with UrlUtil.
     * It then encodes the whole joined string once more and appends ";". For example, entries a→1
     * and b→2 are joined in the form a=1&b=2, with each part encoded. Order follows the map's
     * iteration, null entries are skipped, and only the first pair written lacks a leading &.
     */
    private static String encodeParams(@NonNull final Map kv) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object o : kv.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry != null) {
                if (count == 0) {
                    sb.append(UrlUtil.encode((String) entry.getKey()));
                    sb.append("=").append(UrlUtil.encode((String) entry.getValue()));
                    ++count;
                } else {
                    sb.append("&").append(UrlUtil.encode((String) entry.getKey()));
                    sb.append("=").append(UrlUtil.encode((String) entry.getValue()));
                }
            }
        }
        String encodeResult = UrlUtil.encode(sb.toString());
        encodeResult += ";";
        return encodeResult;
    }
}
