package app.sdk.support.core.util.device;

import android.content.res.Resources;
import android.os.Build;

/**
 * Tells which vendor ROM the device runs, so NotchManager can pick that ROM's notch source.
 */
public class RomUtils {

    private static boolean isMaker(String name) {
        // Either the manufacturer or the brand may match, ignoring case.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isFlyme() {
        // Flyme is told by the display build string, not by the maker.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    /**
     * A ROM that declares its notch size as the system dimens notch_width and notch_height.
     */
    public static boolean isCustomNotchRom() {
        // getIdentifier returns 0 for a missing dimen, so any id above 0 means the ROM defines
        // notch_height.
        return Resources.getSystem().getIdentifier("notch_height", "dimen", "android") > 0;
    }
}
