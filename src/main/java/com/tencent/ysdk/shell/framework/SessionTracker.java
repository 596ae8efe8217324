package com.tencent.ysdk.shell.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The session is this process's run of the SDK: its id, its start time (ms) and the id of the run
 * before it, kept in the preferences.
 */
public final class SessionTracker {
    /**
     * Fixed once per process when the class loads, so every caller in this run gets the same id.
     * Without the dashes the UUID is 32 hex characters.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");
    private static final String START_TIME = String.valueOf(System.currentTimeMillis());
    private static String lastSessionId;

    private SessionTracker() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static String getSessionStartTime() {
        return START_TIME;
    }

    /**
     * The previous run's id ("" on the first run); this run's id is stored for the next.
     */
    public static synchronized String getLastSessionId() {
        // The preference is read and overwritten only once per process. After that, the cached
        // previous id is returned, never this run's own id.
        if (lastSessionId == null) {
            Context context = FrameworkEnv.getInstance().getContext();
            // Nothing is cached here, so a later call with a context tries again.
            if (context == null) {
                return "";
            }
            SharedPreferences sp = context.getSharedPreferences("YSDK_SESSION", Context.MODE_PRIVATE);
            lastSessionId = sp.getString("session_id", "");
            sp.edit().putString("session_id", SESSION_ID).apply();
        }
        return lastSessionId;
    }
}
