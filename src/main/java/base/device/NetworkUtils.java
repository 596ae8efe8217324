/*
 * Reports the type of the active connection as a short string, read from ConnectivityManager's
 * active NetworkInfo; any exception along the way gives "unknown".
 */
package base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * "wifi", "mobile", "ethernet", "none" (not connected) or "unknown".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that exists but is not yet connected, both count as
            // "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Only Wi-Fi, mobile and ethernet get their own names; any other connection type falls
            // to "unknown".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }
}
