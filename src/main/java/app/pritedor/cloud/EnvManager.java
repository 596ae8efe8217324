package app.pritedor.cloud;

import app.cg.login.init.CgInfo;

/**
 * The cloud environment: whether the game was launched in the cloud, and the launch's login info.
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
     * True once the game holds valid cloud launch info.
     */
    public boolean isCloudEnv() {
        return CgInfo.isInfoValid(cgInfo);
    }

    /**
     * The launch's cloud login info; never null (the empty info when there is none).
     */
    public CgInfo getCgInfo() {
        CgInfo info = cgInfo;
        return info != null ? info : CgInfo.getDefault();
    }
}
