/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the game calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * A load answers on the main thread: an error before init, "no fill" for a slot code listed in
 * the system property AD_NO_FILL (comma-separated), and otherwise an ad.
 */
public final class TTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** Stand-in internals: answers a load for a slot code. */
    static void serve(final String code, final Runnable onFill, final ErrorCallback onError) {
        post(() -> {
            if (appId == null) {
                onError.onError(4000, "Pangle SDK not initialized");
            } else if (Arrays.asList(System.getProperty("AD_NO_FILL", "").split(",")).contains(code)) {
                onError.onError(20001, "no fill");
            } else {
                onFill.run();
            }
        });
    }

    /** Stand-in internals: an ad's View, which calls onScreen each time it is put on screen. */
    static View adView(Context context, final Consumer<View> onScreen) {
        View view = new View(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onScreen.accept(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    interface ErrorCallback {
        void onError(int code, String message);
    }
}
