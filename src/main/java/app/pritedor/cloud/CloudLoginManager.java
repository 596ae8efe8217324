package app.pritedor.cloud;

import app.cg.login.init.CgInfo;
import app.cg.login.init.CgInfoParser;
import app.zennorio.CgLoginSupport;

/**
 * Takes a cloud launch's login info (pipe event 16, or the cloud host's launch event), keeps it
 * for EnvManager and has the cloud login module log in with it.
 */
public class CloudLoginManager {
    private static volatile CloudLoginManager instance;

    private CloudLoginManager() {
    }

    public static CloudLoginManager getInstance() {
        if (instance == null) {
            synchronized (CloudLoginManager.class) {
                if (instance == null) {
                    instance = new CloudLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The info is stored before the launch, so EnvManager already holds it when the cloud module
     * logs in. With no module, the info is kept but no login starts.
     */
    public void setLoginInfo(String loginInfo) {
        CgInfo cgInfo = new CgInfoParser().parseCgInfo(loginInfo);
        EnvManager.getInstance().setCgInfo(cgInfo);
        CgLoginSupport cloud = EnvManager.getInstance().cloudModule();
        if (cloud != null) {
            cloud.launch(cgInfo);
        }
    }
}
