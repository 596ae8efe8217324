package app.sdk.internal.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dp(Context context, float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The width in pixels the Activity's window can use, or the screen width when there is no
     * window.
     */
    public static int getLimit(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            // A null activity gives 0. An activity without a window gives the screen width.
            return activity == null ? 0 : getScreenWidth(activity);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A frame width of 0 or less falls back to the screen width.
        return frame.width() > 0 ? frame.width() : getScreenWidth(activity);
    }
}
