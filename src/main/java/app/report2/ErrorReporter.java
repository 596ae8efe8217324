/*
 * Builds and sends analytics events for login, payment, page and generic actions. Each public
 * event method picks an event code, using a cloud variant when EnvManager reports a cloud
 * environment. It gathers the caller's fields, the optional action type and, where needed, the
 * current login record, then passes them to doReport. doReport merges these maps and has
 * ReportParams append shared business, user, device, app, sequence and event fields. It then hands
 * the result to StatFacade. reportError takes a shorter path of its own and sends a failure as a
 * separate event.
 */
package app.report2;

import android.text.TextUtils;
import android.util.Log;

import app.sandbox.SandboxChecker;
import base.device.DeviceInfo2;
import app.user.LoginManager;
import app.pritedor.cloud.EnvManager;
import app.cg.login.init.CgInfo;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过字段 event_type 区分行为
 * 默认值：default
 * 行为分类：view（曝光）、click（点击）、media（多媒体渲染）
 */
public class ErrorReporter {
    /**
     * Reports a failed login. In a cloud environment it sends only when the params' loginType is
     * an accepted value, then switches to the cloud event code and adds cloud fields. Outside a
     * cloud environment every call is sent. A non-null maps argument is written into, so the
     * caller sees the added keys.
     */
    public static void reportLoginFail(int ret, String msg, int platform, String openId, Map maps, long startTime, boolean isRealTime, ReportAction type, String target) {
        String eventCode = "YSDK_User_Login_Fail";
        Map params = maps == null ? new HashMap() : maps;

        if (EnvManager.getInstance().isCloudEnv()) {
            // Returning here drops the event entirely. For example, a cloud login with loginType
            // "3" or with no loginType produces no report.
            if (!isCloudLoginType(params)) {
                return;
            }
            eventCode = "YSDK_Cloud_User_Login_Fail";
            addCloudLoginInfo(ret, params, platform);
        }

        reportEventWithType(eventCode, ret, msg, platform, openId, params, startTime, isRealTime, type, target);
    }

    /**
     * Follows the same flow as reportLoginFail with the success event codes. doReport still marks
     * the event successful only when ret is 0.
     */
    public static void reportLoginSuccess(int ret, String msg, int platform, String openId, Map maps, long startTime, boolean isRealTime, ReportAction type, String target) {
        String eventCode = "YSDK_User_Login_Success";
        Map params = maps == null ? new HashMap() : maps;

        if (EnvManager.getInstance().isCloudEnv()) {
            if (!isCloudLoginType(params)) {
                return;
            }
            eventCode = "YSDK_Cloud_User_Login_Success";
            addCloudLoginInfo(ret, params, platform);
        }

        reportEventWithType(eventCode, ret, msg, platform, openId, params, startTime, isRealTime, type, target);
    }

    /**
     * True only for a String loginType of "1", "2", "7" or "8". A null map or a missing or empty
     * value gives false. A non-String value fails the cast with ClassCastException.
     */
    private static boolean isCloudLoginType(Map params) {
        if (params == null) {
            return false;
        }

        String loginType = (String) params.get("loginType");
        if (TextUtils.isEmpty(loginType)) {
            return false;
        }

        // 1是QQ登录
        // 2是WX登录
        // 7是游客登录
        return "1".equals(loginType) || "2".equals(loginType) || "7".equals(loginType) || "8".equals(loginType);
    }

    /**
     * Adds the cloud fields: ret as text, the GUID from the cloud info's Yyb info, the flag "1",
     * the login mode, and a channel string derived from the platform argument through ePlatform.
     * getCgInfo() and its Yyb info must be non-null, since both are dereferenced.
     */
    private static void addCloudLoginInfo(int ret, @androidx.annotation.NonNull Map params, int platform) {
        CgInfo cgInfo = EnvManager.getInstance().getCgInfo();
        params.put("cloudRet", "" + ret);
        params.put("cloudYybGuid", cgInfo.getYybInfo().getGuidValue());
        params.put("isCloudEnv", "1");
        params.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));

        String loginChannel = ePlatform.getEnum(platform).pfStr();
        params.put("cloudLoginChannel", loginChannel);
    }

    /**
     * Forwards a payment result as a pay-notify event. flag becomes the ret code, and startTime is
     * now, so the cost comes out near 0. The action is Default with an empty target, giving
     * event_type "default".
     */
    public static void reportPayResult(PayRet payRet) {
        long timeStamp = System.currentTimeMillis();
        reportPayNotify(payRet.flag, payRet.msg, null, timeStamp, ReportAction.Default, "");
    }

    /**
     * Sends a buy-goods pay event. The cloud check picks both the code and the extra fields. The
     * user comes from the current login record, and the event is always sent in real time.
     */
    public static void reportPayBuyGoods(int ret, String msg, Map maps, long startTime, ReportAction type, String target) {
        Map params = maps == null ? new HashMap() : maps;
        String eventCode = EnvManager.getInstance().isCloudEnv() ? "YSDK_Cloud_Pay_BuyGoods" : "YSDK_Pay_BuyGoods";

        if (EnvManager.getInstance().isCloudEnv()) {
            addCloudPayInfo(ret, params);
        }
        reportEventWithUserAndType(eventCode, ret, msg, params, startTime, true, type, target);
    }

    /**
     * Adds pay-side cloud fields. Unlike addCloudLoginInfo, cloudLoginChannel comes from the cloud
     * info's platform string, not from a caller argument. It also fills a fresh UserLoginRet from
     * LoginManager.
     */
    private static void addCloudPayInfo(int ret, @androidx.annotation.NonNull Map maps) {
        CgInfo cgInfo = EnvManager.getInstance().getCgInfo();
        maps.put("isCloudEnv", "1");
        maps.put("cloudRet", "" + ret);
        maps.put("cloudYybGuid", cgInfo.getYybInfo().getGuidValue());
        maps.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        UserLoginRet localUlr = new UserLoginRet();
        LoginManager.getInstance().fillLoginRecord(localUlr);
        String loginChannel = cgInfo.getPlatform().platformStr();
        maps.put("cloudLoginChannel", localUlr.ret == 0 ? cgInfo.getPlatform().platformStr() : loginChannel);
    }

    /**
     * Has the same shape as reportPayBuyGoods, using the notify codes. The cloud code here is
     * written with upper-case CLOUD.
     */
    public static void reportPayNotify(int ret, String msg, Map maps, long startTime, ReportAction type, String target) {
        Map params = maps == null ? new HashMap() : maps;
        String eventCode = EnvManager.getInstance().isCloudEnv() ? "YSDK_CLOUD_Pay_Notify" : "YSDK_Pay_Notify";

        if (EnvManager.getInstance().isCloudEnv()) {
            addCloudPayInfo(ret, params);
        }
        reportEventWithUserAndType(eventCode, ret, msg, params, startTime, true, type, target);
    }

    /**
     * Recharge variant of the same pay flow.
     */
    public static void reportRecharge(int ret, String msg, Map maps, long startTime, ReportAction type, String target) {
        Map params = maps == null ? new HashMap() : maps;
        String eventCode = EnvManager.getInstance().isCloudEnv() ? "YSDK_Cloud_Pay_ReCharge" : "YSDK_Pay_ReCharge";

        if (EnvManager.getInstance().isCloudEnv()) {
            addCloudPayInfo(ret, params);
        }
        reportEventWithUserAndType(eventCode, ret, msg, params, startTime, true, type, target);
    }

    /**
     * Sends without action fields, because doReport receives null extras and starts from an empty
     * map.
     */
    public static void reportEvent(String eventCode, int ret, String msg, int platform, String openId, Map eventData, long startTime, boolean isRealTime) {
        doReport(eventCode, ret, msg, platform, openId, null, eventData, startTime, isRealTime);
    }

    /**
     * Adds event_type and event_target only when type is non-null. When type is given, a null
     * target is still stored.
     */
    public static void reportEventWithType(String eventCode, int ret, String msg, int platform, String openId, Map eventData, long startTime, boolean isRealTime, ReportAction type, String target) {
        HashMap extraParams = new HashMap();
        if (type != null) {
            extraParams.put("event_type", type.getValue());
            extraParams.put("event_target", target);
        }
        doReport(eventCode, ret, msg, platform, openId, extraParams, eventData, startTime, isRealTime);
    }


    /**
     * Central sender. Write order sets precedence: extras go in first, eventData overwrites them,
     * and the ReportParams steps overwrite both, so a caller's detail_msg is replaced by msg.
     * success is ret == 0. costTime stays -1 unless startTime is positive; for example, a
     * startTime 1500 ms ago gives 1500.
     */
    private static void doReport(String eventCode, int ret, String msg, int platform, String openId, Map extraParams, Map eventData, long startTime, boolean isRealTime) {
        boolean success = ret == 0;
        long costTime = -1;
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            costTime = endTime - startTime;
        }
        Map maps = extraParams != null ? extraParams : new HashMap();
        // Sandbox runs get device identifiers and runEnv before the caller's data is merged.
        if (SandboxChecker.isSandbox()) {
            maps.put("qimei", StatFacade.getQimei());
            maps.put("qimei36", DeviceInfo2.getQimei36());
            maps.put("runEnv", "sandbox");
        }
        if (eventData != null) {
            // eventData is the caller's map. addEventParams later writes device and app fields
            // into that same map before it is passed on below.
            maps.putAll(eventData);
        }
        // If any step throws, the later steps are skipped and reportError sends a separate error
        // event. reportError also writes its keys into maps, and the partly filled maps is still
        // reported below.
        try {
            ReportParams.addBizParams(maps);
            ReportParams.addFailureParams(ret, msg, platform, openId, maps);
            ReportParams.addLoginParams(maps, openId, platform);
            ReportParams.addDeviceParams(maps);
            ReportParams.addAppParams(maps);

            ReportParams.addSequenceParams(maps);

            ReportParams.addEventParams(maps, eventCode, startTime, ret, msg, platform, eventData);
            ReportParams.addLocationParams(maps);
            ReportParams.addPluginParams(maps);
        } catch (Throwable t) {
            maps.put("failedEventName", eventCode);
            reportError(maps, t);
        }

        // eventTime is sent as -1, and eventData goes alongside the merged map.
        StatFacade.getInstance().reportEvent(eventCode, success, costTime, -1, maps, eventData, isRealTime);
    }

    /**
     * Sends a real-time report whose startTime is now, so costTime comes out near 0.
     */
    public static void reportEventNow(String eventCode, int ret, String msg, Map params) {
        reportEventWithUser(eventCode, ret, msg, params, System.currentTimeMillis(), true);
    }

    /**
     * Takes platform and open id from the current login record, so getLoginRecord() must return
     * non-null.
     */
    public static void reportEventWithUser(String eventCode, int ret, String msg, Map params, long startTime, boolean isRealTime) {
        UserLoginRet ulr = LoginManager.getInstance().getLoginRecord();
        int platform = ulr.platform;
        String openId = ulr.open_id;
        doReport(eventCode, ret, msg, platform, openId, null, params, startTime, isRealTime);
    }

    /**
     * Combines the login-record lookup of reportEventWithUser with the action fields of
     * reportEventWithType.
     */
    public static void reportEventWithUserAndType(String eventCode, int ret, String msg, Map params, long startTime, boolean isRealTime, ReportAction type, String target) {
        UserLoginRet ulr = LoginManager.getInstance().getLoginRecord();
        int platform = ulr.platform;
        String openId = ulr.open_id;

        HashMap extraParams = new HashMap();
        if (type != null) {
            extraParams.put("event_type", type.getValue());
            extraParams.put("event_target", target);
        }
        doReport(eventCode, ret, msg, platform, openId, extraParams, params, startTime, isRealTime);
    }

    /**
     * Page fields are written before the action fields: page_id carries pageName and pv_id carries
     * pageId. pageType must be non-null; for example, PopWindow gives page_type "1".
     */
    public static void reportPageEvent(String eventCode, int ret, String msg, Map params, long startTime, boolean isRealTime, PageType pageType, String pageName, String pageId, ReportAction actionType, String actionTarget) {
        HashMap map = new HashMap();
        map.put("page_id", pageName);
        map.put("page_type", pageType.getValue());
        map.put("pv_id", pageId);
        if (actionType != null) {
            map.put("event_type", actionType.getValue());
            map.put("event_target", actionTarget);
        }
        UserLoginRet ulr = LoginManager.getInstance().getLoginRecord();
        int platform = ulr.platform;
        String openId = ulr.open_id;
        doReport(eventCode, ret, msg, platform, openId, map, params, startTime, isRealTime);
    }

    /**
     * Sends a failure as its own real-time event carrying the stack trace text. A passed map is
     * written into. The map goes through fillReportParams rather than doReport, so only biz,
     * sequence, app and session fields are added. Each call still advances the shared sequence.
     */
    public static void reportError(Map map, Throwable throwable) {
        Map errorParam = map;
        if (errorParam == null) {
            errorParam = new HashMap();
        }

        errorParam.put("failedEventMessage", Log.getStackTraceString(throwable));
        ReportParams.fillReportParams(errorParam);
        StatFacade.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1, errorParam, null, true);
    }
}
