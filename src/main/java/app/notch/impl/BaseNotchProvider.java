/*
 * Template for providers that ask the ROM two questions: whether a notch exists, and then where it
 * is. getNotchInfo computes the answer once and caches it in notchInfo, including the empty result
 * recorded when a reflective call throws, so a failure is not retried on the same instance.
 * createNotchRect turns a notch width and height into a rect centred along the top edge in
 * portrait or along the left edge in landscape.
 */
package app.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import base.device.DeviceInfo2;
import app.notch.NotchInfo;
import app.notch.NotchProvider;
import base.common.log.Logger2;
import app.sdk.internal.core.common.util.DisplayUtil;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseNotchProvider implements NotchProvider {

    protected NotchInfo notchInfo;

    /**
     * 获取位置信息
     *
     * @return Rect
     */
    protected abstract Rect queryNotchRect(Context context) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * 是否有刘海
     *
     * @return boolean
     */
    protected abstract boolean hasNotchFeature(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (notchInfo != null) {
            return notchInfo;
        }
        // queryNotchRect runs only when hasNotchFeature is true; a null rect from it still yields
        // hasNotch false.
        try {
            if (!hasNotchFeature(context)) {
                notchInfo = new NotchInfo();
            } else {
                Rect rect = queryNotchRect(context);
                notchInfo = new NotchInfo(rect);
            }
        } catch (Exception e) {
            Logger2.exception("AbstractCommonNotch", e);
            notchInfo = new NotchInfo();
        }
        return notchInfo;
    }

    /**
     * 获取刘海矩形
     *
     * @param width  宽度
     * @param height 高度
     * @return 屏幕横竖版时的Rect
     */
    protected Rect createNotchRect(Context context, int width, int height) {
        int screenOrientation = DeviceInfo2.getOrientation(context);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int screenHeight = DisplayUtil.getScreenHeight(context);
        Rect rect = new Rect();
        // Portrait example: screen width 1080, width 200 and height 80 give left 440, top 0, right
        // 640, bottom 80. An orientation that is neither portrait nor landscape leaves all edges
        // at 0.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (screenWidth - width) / 2;
            rect.top = 0;
            rect.right = rect.left + width;
            rect.bottom = height;
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenHeight - height) / 2;
            rect.right = width;
            rect.bottom = rect.top + height;
        }
        return rect;
    }

}
