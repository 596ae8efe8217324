/*
 * Each value lives in KeyValueStore under a fixed key prefix with the openid appended, so each
 * openid has its own entries. Reads fall back to a default when the stored object is missing or
 * not an Integer.
 */
package app.floating.bubble;

import app.msgbox.KeyValueStore;

/**
 * IconStore 负责存取 icon 浮窗的关闭次数、不再提示状态和位置.
 */
public class IconStore {

    /**
     * The openid is appended directly, with no separator.
     */
    public static final String ICON_CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
    // 关闭时的“不再提示”状态
    public static final String ICON_CLOSE_NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";

    public static final String ICON_VIEW_X = "YSDK_ICON_VIEW_X";
    public static final String ICON_VIEW_Y = "YSDK_ICON_VIEW_Y";

    /**
     * Missing or non-Integer values read as 0 here, while every other getter falls back to -1.
     */
    public static int getCloseCount(String openid) {
        Object result = KeyValueStore.get(ICON_CLOSE_COUNT + openid);
        if (!(result instanceof Integer)) {
            return 0;
        }
        return (int) result;
    }

    public static void setCloseCount(String openid, int count) {
        KeyValueStore.put(ICON_CLOSE_COUNT + openid, count);
    }

    /**
     * X and Y are two separate puts under separate keys, so each is read back on its own.
     */
    public static void saveIconPosition(String openid, int x, int y) {
        putInt(ICON_VIEW_X + openid, x);
        putInt(ICON_VIEW_Y + openid, y);
    }

    private static void putInt(String key, int val) {
        KeyValueStore.put(key, val);
    }

    /**
     * 是否不再提示
     *
     * @return 未设置时返回 -1
     */
    public static int getNoMoreTipsState(String openid) {
        Object result = KeyValueStore.get(ICON_CLOSE_NO_MORE_TIPS + openid);
        if (!(result instanceof Integer)) {
            return -1;
        }
        return (int) result;
    }

    /**
     * 设置 是否不再提示
     *
     * @param istips 不再提示的状态值
     */
    public static void setNoMoreTipsState(String openid, int istips) {
        KeyValueStore.put(ICON_CLOSE_NO_MORE_TIPS + openid, istips);
    }

    public static int getViewX(String openid) {
        return getInt(ICON_VIEW_X + openid);
    }

    public static int getViewY(String openid) {
        return getInt(ICON_VIEW_Y + openid);
    }

    /**
     * A stored -1 and a missing or non-Integer entry return the same value.
     */
    private static int getInt(String key) {
        Object result = KeyValueStore.get(key);
        if (!(result instanceof Integer)) {
            return -1;
        }
        return (int) result;
    }

}
