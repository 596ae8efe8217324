/*
 * Forwards statistics calls to the module registered as "stat". The module is looked up lazily
 * through ModuleRegistry and cached once it is a StatService. While no such module is available,
 * reportEvent returns false and recordEvent does nothing. Static helpers supply identifier and
 * install-check values for report maps, using empty text or "0" when a lookup fails.
 */
package app.report2;

import base.module.Module;
import base.module.ModuleRegistry;
import base.appinfo.InstalledAppChecker;
import base.device.DeviceInfo2;
import base.common.util.TextUtils2;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

import java.util.Map;

/**
 * 统计上报入口，转发给 stat 模块
 */
@YSDKSupportVersion("1.0.0")
public class StatFacade {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile StatFacade instance;

    public static StatFacade getInstance() {
        if (instance == null) {
            synchronized (StatFacade.class) {
                if (instance == null) {
                    instance = new StatFacade();
                }
            }
        }
        return instance;
    }

    private StatFacade() {
    }

    private StatService service;

    /**
     * Caches the module only when it implements StatService. Otherwise it returns null and looks
     * the module up again on the next call.
     */
    private StatService getStatService() {
        if (service != null) {
            return service;
        } else {
            ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
            if (moduleRegistry != null) {
                Module module = moduleRegistry.getModule("stat");
                if (module instanceof StatService) {
                    service = (StatService) module;
                }
            }
            return service;
        }
    }

    public void recordEvent(String eventName, Map params, boolean isRealTime) {
        StatService statService = getStatService();
        if (statService != null) {
            statService.recordEvent(eventName, params, isRealTime);
        }
    }

    public String getImei() {
        StatService statService = getStatService();
        String imei = "";
        if (statService != null) {
            imei = statService.getImei();
        }
        return TextUtils2.isEmpty(imei) ? "" : imei;
    }

    public static String getQimei() {
        String qimei = "";
        try {
            qimei = DeviceInfo2.getQimei();
        } catch (Exception e) {
            // A failure only prints the stack trace and leaves the result as empty text.
            e.printStackTrace();
        }
        return qimei;
    }

    public static String getYybInstalled() {
        try {
            return InstalledAppChecker.findYybApp() != null ? String.valueOf(1) : String.valueOf(0);
        } catch (Throwable t) {
            // The error is reported as its own event, and the result falls back to "0".
            ErrorReporter.reportError(null, t);
            return String.valueOf(0);
        }
    }

    /**
     * Returns false when the stat module is missing, otherwise the module's own result.
     */
    public boolean reportEvent(String eventCode, boolean isSuccess, long costTime, long eventTime, Map params, Map paramInfo, boolean isRealTime) {
        StatService statService = getStatService();
        if (statService != null) {
            return statService.reportEvent(eventCode, isSuccess, costTime, eventTime, params, paramInfo, isRealTime);
        } else {
            return false;
        }
    }
}
