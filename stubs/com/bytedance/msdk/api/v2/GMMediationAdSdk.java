/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.util.Arrays;

/**
 * The stand-in mediates one network, "pangle". A load answers on the main thread: an error
 * before initialize, "no fill" for a slot code listed in the system property AD_NO_FILL
 * (comma-separated), and otherwise an ad.
 */
public final class GMMediationAdSdk {
    private static GMAdConfig config;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    /** No custom adapters are registered with the stand-in. */
    public static GMCustomAdapterConfiguration getCustomAdapterConfiguration(String name) {
        return null;
    }

    /** Stand-in internals: answers a load for a slot code. */
    public static void serve(final String code, final Runnable onFill, final Callback<AdError> onError) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null) {
                onError.on(new AdError(40000, "GroMore SDK not initialized"));
            } else if (Arrays.asList(System.getProperty("AD_NO_FILL", "").split(",")).contains(code)) {
                onError.on(new AdError(20005, "no fill"));
            } else {
                onFill.run();
            }
        });
    }

    /** Stand-in internals: posts an ad event after the earlier ones. */
    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public interface Callback<T> {
        void on(T value);
    }
}
