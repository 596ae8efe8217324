/*
 * Wraps android.util.Log. Debug and trace check the framework's debug mode on each call, and the
 * other levels always write. Each one-argument form uses the shared tag. Messages pass through
 * String.valueOf, so a null message prints as the text "null".
 */
package base.common.log;

import android.util.Log;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The SDK's log. Debug and trace lines print only in debug mode; out always prints.
 */
public final class Logger2 {
    private static final String TAG = "YSDK";

    private Logger2() {
    }

    private static boolean debugOn() {
        // Read on every call, so a change of debug mode applies from the next log line on.
        return FrameworkEnv.getInstance().isDebugMode();
    }

    public static void debug(String tag, String msg) {
        if (debugOn()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        if (debugOn()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void trace(String msg) {
        trace(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, Throwable e) {
        // Logs the throwable's own text as the message, followed by its stack trace. exception
        // logs a fixed message instead.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, "exception", e);
    }

    public static void out(String tag, String msg) {
        // ASSERT is Log's highest priority.
        Log.println(Log.ASSERT, tag, String.valueOf(msg));
    }
}
