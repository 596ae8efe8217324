/*
 * Confirms a notch through a reflective feature query, then uses a fixed size of 100 by 27
 * density-independent units converted to pixels and placed by createNotchRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoNotchProvider extends BaseNotchProvider {

    private float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    private int getNotchHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: at density 2.75 the height is 74 pixels (from 74.25) and the width
        // is 275.
        return (int) (27 * density);
    }

    private int getNotchWidth(Context context) {
        float density = getDensity(context);
        return (int) (100 * density);
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return createNotchRect(context, getNotchWidth(context), getNotchHeight(context));
    }

    @Override
    protected boolean hasNotchFeature(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader loader = context.getClassLoader();
        Class FtFeature = loader.loadClass("android.util.FtFeature");
        Method get = FtFeature.getMethod("isFeatureSupport", int.class);
        // A false result, or a missing class handled by the base class's exception path, gives no
        // notch.
        return (Boolean) get.invoke(FtFeature, 0x00000020);
    }
}
