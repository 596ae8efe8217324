/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.adapter.util;

public final class Logger {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
