/*
 * Reads three facts from the host's package data: its label, its version name, and whether it
 * declares itself a game. The name and version readers return "" instead of throwing.
 */
package base.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Facts about the host app (the "media" of the reports).
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static String getAppName(Context context) {
        try {
            // Any exception from the package manager gives "".
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives null here, which becomes "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "game" when the host declares itself a game, otherwise "app".
     */
    public static String getMediaType(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // From Android O on, the category field decides. Earlier releases use the FLAG_IS_GAME bit
        // instead.
        boolean game = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? info.category == ApplicationInfo.CATEGORY_GAME
                : (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
        return game ? "game" : "app";
    }
}
