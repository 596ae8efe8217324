package sdk.inner.core.impl.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The base of the SDK's integration self-checks: checks of one declared activity against what the
 * SDK needs, and the report of each problem found (a YSDK_CHECK warning in the log).
 */
public class BaseChecker {
    private static final String TAG = "YSDK_CHECK";
    /** A proxy activity must outlive rotation and keyboard changes, or the pay page restarts. */
    private static final int CONFIG_CHANGES = ActivityInfo.CONFIG_ORIENTATION
            | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_SCREEN_SIZE;

    /**
     * Only logs; a failed check never stops the app.
     */
    protected static void report(String msg) {
        Logger2.warn(TAG, msg);
    }

    /**
     * Whether the declared activity is the class of that name.
     */
    protected static boolean checkActivity(ActivityInfo activity, String name) {
        // A missing entry and one naming another class are both reported, with the declared name
        // (null when missing).
        if (activity == null || !name.equals(activity.name)) {
            report("AndroidMainfest: activity " + name + " is declared as " + (activity == null ? null : activity.name));
            return false;
        }
        return true;
    }

    protected static boolean checkActivityEnabled(ActivityInfo activity, String name) {
        // activity must not be null here; run checkActivity first.
        if (!activity.enabled) {
            report("AndroidMainfest: activity " + name + " must be enabled");
            return false;
        }
        return true;
    }

    protected static void checkActivityFlags(ActivityInfo activity, String name) {
        // All three bits must be set; declaring only some of them still fails.
        if ((activity.configChanges & CONFIG_CHANGES) != CONFIG_CHANGES) {
            report("AndroidMainfest: the configChanges of " + name + " must include orientation|keyboardHidden|screenSize");
        }
    }

    /**
     * Whether the intent resolves to that activity of the app.
     */
    protected static boolean checkIntentFilter(Intent intent, String name) {
        // Flags 0: the query is not limited to default-category activities.
        Context context = FrameworkEnv.getInstance().getContext();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // A match in another app does not count; only this package's activity of exactly that
            // name does.
            if (context.getPackageName().equals(info.activityInfo.packageName) && name.equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
