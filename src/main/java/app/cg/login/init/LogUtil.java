/*
 * Thin wrappers that log under the tag "YSDK_CG" at error, debug or warn level. Each wrapper drops
 * null or empty messages without logging anything. The two error methods behave the same way.
 */
package app.cg.login.init;

import android.text.TextUtils;

import base.common.log.Logger2;

public class LogUtil {
    public static void logError(String errorLog) {
        if (TextUtils.isEmpty(errorLog)) {
            return;
        }
        Logger2.error("YSDK_CG", errorLog);
    }

    public static void logErrorMessage(String errorLog) {
        if (TextUtils.isEmpty(errorLog)) {
            return;
        }
        Logger2.error("YSDK_CG", errorLog);
    }

    public static void debug(String debugLog) {
        if (TextUtils.isEmpty(debugLog)) {
            return;
        }
        Logger2.debug("YSDK_CG", debugLog);
    }

    public static void logWarn(String warnLog) {
        if (TextUtils.isEmpty(warnLog)) {
            return;
        }
        Logger2.warn("YSDK_CG", warnLog);
    }
}
