package base.common.text;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared message texts and small conversions.
 */
public final class MessageText {
    private MessageText() {
    }

    /**
     * The text logged when an API is called before its module is ready.
     */
    public static String format(String api) {
        return api + " is called before its module is ready; call YSDKApi.init first";
    }

    public static Map<String, String> bundleToMap(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Every value becomes its String.valueOf text; a null value is stored as "null".
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are allowed: " 42 " gives 42, while null or "4.2" give
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
