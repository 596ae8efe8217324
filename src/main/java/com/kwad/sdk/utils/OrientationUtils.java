/*
 * Reads the context's current configuration; any orientation other than portrait, including
 * undefined, gives false.
 */
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
