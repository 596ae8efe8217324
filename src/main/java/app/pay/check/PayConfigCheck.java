package app.pay.check;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Starts the pay self-check: in debug mode, the permissions and pay activities of the app's
 * manifest (ManifestChecker's checks are visible only within this package).
 */
public final class PayConfigCheck {
    private PayConfigCheck() {
    }

    /**
     * Does nothing outside debug mode. The permissions are checked before the pay activities.
     */
    public static void runIfDebug() {
        if (FrameworkEnv.getInstance().isDebugMode()) {
            ManifestChecker.checkPermissions();
            ManifestChecker.checkAll();
        }
    }
}
