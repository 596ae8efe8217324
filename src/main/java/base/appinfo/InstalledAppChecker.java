/*
 * Looks up one fixed package through the framework's context, turning every failure into null.
 */
package base.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

public final class InstalledAppChecker {
    public static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";

    private InstalledAppChecker() {
    }

    /**
     * The app store's package when it is installed, otherwise null.
     */
    public static PackageInfo findYybApp() {
        Context context = FrameworkEnv.getInstance().getContext();
        if (context == null) {
            // With no context, the lookup cannot run, so null is returned.
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(YYB_PACKAGE, 0);
        } catch (Exception e) {
            // getPackageInfo throws when the package is not installed; that case lands here as
            // null.
            return null;
        }
    }
}
