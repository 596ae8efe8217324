package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings: key=value lines of assets/ysdkconf.ini. A Java system property of the same
 * name wins, so a run can point a setting (such as the backend's URL) at this machine. An absent or
 * unreadable value gives the caller's default.
 */
public final class ConfigStore {
    public static final String FILE = "ysdkconf.ini";
    private static Properties values;

    private ConfigStore() {
    }

    /**
     * The system property is checked on every call. The file is read once, on first need, and then
     * kept.
     */
    private static synchronized String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        if (values == null) {
            Properties loaded = new Properties();
            Context context = FrameworkEnv.getInstance().getContext();
            // Nothing is cached without a context, so a later call reads the file.
            if (context == null) {
                return null;
            }
            try (InputStream in = context.getAssets().open(FILE)) {
                loaded.load(in);
            } catch (Exception e) {
                // no settings file: every key gives its default
            }
            // The result is cached even when a failed read left it empty, so a missing file is not
            // retried.
            values = loaded;
        }
        value = values.getProperty(key);
        // Only values from the file are trimmed; a system property is returned exactly as set.
        return value == null ? null : value.trim();
    }

    public static String getString(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        // Any non-empty value other than "true" (in any case) gives false, not the default.
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // A null or non-numeric value makes parseInt throw, which gives the default.
            return Integer.parseInt(get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
