/*
 * Gives the rest of the SDK one process-wide entry point to the anti-addiction service.
 * getInstance builds the single manager with double-checked locking. Each forwarding method except
 * notifyResult resolves the service through getService, which caches the first module found under
 * that name that implements AntiAddictService. notifyResult reads the cached field directly, so it
 * forwards only after some other call has already resolved the service. The fallbacks are -1 for
 * the state and false for each boolean query.
 */
package zenvario;

import base.common.log.Logger2;
import base.module.Module;
import base.module.ModuleRegistry;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.json.JSONObject;

/**
 * Thin facade over the module registered as "zenvaRio"; every call is a no-op or returns a
 * fallback when that module is missing or of another type.
 */
public class AntiAddictManager {

    /**
     * volatile so that a thread which sees a non-null instance also sees it fully constructed.
     */
    private static volatile AntiAddictManager instance;

    /**
     * Filled once a matching module is found. A failed lookup leaves it null, so every later call
     * asks the registry again.
     */
    private AntiAddictService service = null;

    public static AntiAddictManager getInstance() {

        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AntiAddictManager.class) {
                if (instance == null) {
                    instance = new AntiAddictManager();
                }
            }
        }

        return instance;
    }

    private AntiAddictService getService() {
        if (null != service) {
            return service;
        }

        ModuleRegistry reg = ModuleRegistry.getInstance();
        if (null != reg) {
            Module module = reg.getModule("zenvaRio");
            // A module stored under this name with any other type is ignored, and null is returned
            // so that callers use their fallback.
            if (module instanceof AntiAddictService) {
                service = (AntiAddictService) module;
            }
        }

        return service;
    }

    public int getAntiAddictState() {

        AntiAddictService service = getService();
        if (null != service) {
            return service.getAntiAddictState();
        }

        // -1 is returned only when no service is available; any other value comes from the service
        // itself.
        return -1;
    }

    public void notifyResult(int ret, AntiAddictRet pollRet) {
        // Unlike the other methods this reads the field instead of calling getService, so the call
        // is dropped if no earlier call has cached the service, even when the module is
        // registered.
        if (null != service) {
            service.notifyResult(ret, pollRet);
        }
    }

    public void setListener(AntiAddictListener listener) {

        AntiAddictService service = getService();
        if (null != service) {
            service.setListener(listener);
        }

    }

    public void setRegisterCloseListener(AntiRegisterWindowCloseListener listener) {

        AntiAddictService service = getService();
        if (null != service) {
            service.setRegisterCloseListener(listener);
        }

    }
    public void setCertificationCallback(QueryCertificationCallback callback) {

        AntiAddictService service = getService();
        if (null != service) {
            service.setCertificationCallback(callback);
        }
    }

    public void reportPlayTime(AntiAddictRet ret, long time) {

        AntiAddictService service = getService();
        if (null != service) {
            service.reportPlayTime(ret, time);
        }

    }

    public void setChannel(String entranceChannel) {

        AntiAddictService service = getService();
        if (null != service) {
            service.setChannel(entranceChannel);
        }

    }

    public void setRealNameFlag(boolean set) {

        AntiAddictService service = getService();
        if (null != service) {
            service.setRealNameFlag(set);
        }

    }

    public boolean checkLoginRules(JSONObject loginRules, JSONObject loginRuleExtra, LoginRule loginRule,
            boolean recheck) {

        AntiAddictService service = getService();
        if (null != service) {
            return service.checkLoginRules(loginRules, loginRuleExtra, loginRule, recheck);
        } else {
            Logger2.info("ZenvaRio", "checkZenvaRioLoginRules bad");
            // With no service the check is logged and reported as false.
            return false;
        }
    }

    public void startAntiAddict() {
        AntiAddictService service = getService();
        if (null != service) {
            service.startAntiAddict();
        }
    }

    public void onLogout() {
        AntiAddictService service = getService();
        if (null != service) {
            service.onLogout();
        }
    }

    public void reset() {
        AntiAddictService service = getService();
        if (null != service) {
            service.reset();
        }
    }

    public void setEnabled(boolean enable) {
        AntiAddictService service = getService();
        if (null != service) {
            service.setEnabled(enable);
        }
    }

    public boolean isMinor() {
        AntiAddictService service = getService();
        if (null != service) {
            return service.isMinor();
        }

        return false;
    }

    /**
     * A visitor plays without a verified real name. Without the service no rule applies, so no
     * one is a visitor.
     */
    public boolean isVisitor() {
        AntiAddictService service = getService();
        return null != service && !service.isVerified();
    }

    public void onRegisterWindowClose() {
        AntiAddictService service = getService();
        if (null != service) {
            service.onRegisterWindowClose();
        } else {
            Logger2.info("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    public void onAppBackground() {
        AntiAddictService service = getService();
        if (null != service) {
            service.onAppBackground();
        }
    }

    public boolean isVerified() {
        AntiAddictService service = getService();
        if (null != service) {
            return service.isVerified();
        }
        return false;
    }

    public boolean isDialogEnabled(){
        // When the config switch YSDK_ZENVARIO_DIALOG_SWITCH is true, dialogs are off before the
        // service is even asked; its default of false leaves the decision to the service.
        if(ConfigStore.getBoolean("YSDK_ZENVARIO_DIALOG_SWITCH",false)){
            return false;
        }
        AntiAddictService service = getService();
        if (null != service) {
            return service.isDialogEnabled();
        }
        return false;
    }

}
