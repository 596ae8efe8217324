package app.pritedor.cloud;

import app.cg.login.init.CgInfo;
import app.zennorio.CgLoginSupport;
import base.module.Module;
import base.module.ModuleRegistry;

/**
 * The cloud environment: whether the game runs in the cloud (the cloud login module "user_cloud"
 * asks the cloud-gaming SDK), the launch's login info, and events to the cloud host.
 */
public class EnvManager {
    private static volatile EnvManager instance;
    private volatile CgInfo cgInfo;

    private EnvManager() {
    }

    public static EnvManager getInstance() {
        if (instance == null) {
            synchronized (EnvManager.class) {
                if (instance == null) {
                    instance = new EnvManager();
                }
            }
        }
        return instance;
    }

    /**
     * The cloud login module; null before the modules exist.
     */
    CgLoginSupport cloudModule() {
        // Both a missing registry and a missing module give null.
        ModuleRegistry registry = ModuleRegistry.getInstance();
        Module module = registry == null ? null : registry.getModule("user_cloud");
        // A module of another type is treated like no module.
        return module instanceof CgLoginSupport ? (CgLoginSupport) module : null;
    }

    /**
     * False while the cloud module is absent.
     */
    public boolean isCloudEnv() {
        CgLoginSupport cloud = cloudModule();
        return cloud != null && cloud.isCloudEnv();
    }

    public void sendGameEvent(String eventJson) {
        CgLoginSupport cloud = cloudModule();
        // With no cloud module, the event is dropped without a trace.
        if (cloud != null) {
            cloud.sendGameEvent(eventJson);
        }
    }

    void setCgInfo(CgInfo info) {
        cgInfo = info;
    }

    /**
     * The launch's cloud login info; never null (the empty info when there is none).
     */
    public CgInfo getCgInfo() {
        // Read once into a local, so a concurrent setCgInfo can't make this return null.
        CgInfo info = cgInfo;
        return info != null ? info : CgInfo.getDefault();
    }
}
