/*
 * Detects the notch through a package manager system feature and reads its corners from a system
 * property of the form x1,y1:x2,y2, parsed into a rect whose axes follow the current orientation.
 * An empty property returns a null rect, which the base class turns into a no-notch result. A
 * property without a colon or comma makes the array indexing throw, and the base class then
 * records an empty result.
 */
package app.notch.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import base.device.DeviceInfo2;
import base.common.text.MessageText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoNotchProvider extends BaseNotchProvider {

    private static String readOppoProperty() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // android.os.SystemProperties is a hidden platform class, so it is reached by reflection.
        final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
        final Method get = SystemProperties.getMethod("get", String.class);
        // get is static, so no receiver is needed.
        return (String) get.invoke(null, "ro.oppo.screen.heteromorphism");
    }

    @Override
    protected Rect queryNotchRect(Context context) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 示例: 324,0:396,80
        String property = readOppoProperty();
        if (!TextUtils.isEmpty(property)) {
            String[] corners = property.split(":");
            String[] leftPoint = corners[0].split(",");
            String[] rightPoint = corners[1].split(",");
            Rect rect = new Rect();
            int screenOrientation = DeviceInfo2.getOrientation(context);
            // The points are portrait x,y: in landscape the two numbers of each point are swapped
            // when filling the rect; in portrait they are used in order. With the sample value,
            // landscape gives left 0, top 324, right 80, bottom 396.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = MessageText.parseInt(leftPoint[1], 0);
                rect.top = MessageText.parseInt(leftPoint[0], 0);
                rect.right = MessageText.parseInt(rightPoint[1], 0);
                rect.bottom = MessageText.parseInt(rightPoint[0], 0);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.left = MessageText.parseInt(leftPoint[0], 0);
                rect.top = MessageText.parseInt(leftPoint[1], 0);
                rect.right = MessageText.parseInt(rightPoint[0], 0);
                rect.bottom = MessageText.parseInt(rightPoint[1], 0);
            }
            // Any other orientation returns the rect with all edges at 0.
            return rect;
        }
        return null;
    }

    @Override
    protected boolean hasNotchFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
