/*
 * Asks a ROM utility class, loaded through the context's class loader, whether the screen has a
 * notch and what size it is, then positions that size with createNotchRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotchProvider extends BaseNotchProvider {

    /**
     * 获取华为刘海屏宽高数据
     */
    private int[] readNotchSize(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader loader = context.getClassLoader();
        Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("getNotchSize");
        // The returned array is read as width at index 0 and height at index 1.
        return (int[]) get.invoke(HwNotchSizeUtil);
    }

    @Override
    protected Rect queryNotchRect(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int[] size = readNotchSize(context);
        // A null size gives a zero-size rect at the screen's centre line; because that rect is not
        // null, the result still reports a notch.
        if (size == null) {
            return createNotchRect(context, 0, 0);
        }
        return createNotchRect(context, size[0], size[1]);
    }

    @Override
    protected boolean hasNotchFeature(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader loader = context.getClassLoader();
        Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
        return (Boolean) get.invoke(HwNotchSizeUtil);
    }
}
