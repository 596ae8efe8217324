/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the game calls. */
package com.kwad.sdk.api;

import android.content.Context;

/** The load manager exists once the SDK is initialised. */
public final class KsAdSDK {
    private static KsLoadManager loadManager;

    public static void init(Context context, String appId) {
        loadManager = new KsLoadManager(context);
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
