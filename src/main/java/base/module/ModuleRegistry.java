package base.module;

import android.content.Context;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The one registry of the SDK's modules. YSDKApi.init creates it; it creates, inits and registers
 * every module under the name its callers look it up by.
 */
public final class ModuleRegistry {
    private static final String TAG = "YSDK_MODULE";
    /**
     * Null until init; volatile so getInstance sees the instance set inside the synchronized init.
     */
    private static volatile ModuleRegistry instance;
    private final LinkedHashMap<String, Module> modules = new LinkedHashMap<>();
    private Context context;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return instance;
    }

    /**
     * Creates the registry and its modules once for the app's context.
     */
    public static synchronized ModuleRegistry init() {
        Context context = FrameworkEnv.getInstance().getContext();
        // A different context builds a fresh registry with new modules; the same context reuses
        // the existing one.
        if (instance == null || instance.context != context) {
            instance = new ModuleRegistry();
            instance.context = context;
            // Each module is inited as it is registered, so a module's init runs after those
            // listed before it.
            for (Module module : createModules()) {
                instance.register(module);
            }
        }
        return instance;
    }

    /**
     * Every module of the SDK, in init order.
     */
    private static List<Module> createModules() {
        return Arrays.<Module>asList(
                new app.report2.StatModule(),
                new app.bugly.impl.BuglyImpl(),
                new app.msgbox.MsgBoxModule(),
                new zenvario.AntiAddictModule(),
                new app.user.qq.QqUserModule(),
                new app.pritedor.cloud.PriteDorUserModule(),
                new app.user.UserModule(),
                new guest.login.GuestUserModule(),
                new app.login.WxUserModule(),
                new app.report.ReportModule(),
                new app.share.impl.ShareModule(),
                new app.pay.PayModule()
        );
    }

    public void register(Module module) {
        try {
            module.init();
            // Registered only after init returns; a module whose init throws is logged and left
            // out. A repeated name replaces the earlier module.
            modules.put(module.getModuleName(), module);
            Logger2.info(TAG, "module " + module.getModuleName() + " registered and inited");
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    /**
     * Null for an unknown name or for a module whose init failed.
     */
    public Module getModule(String name) {
        return modules.get(name);
    }
}
