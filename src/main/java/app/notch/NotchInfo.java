/*
 * Value object holding whether a screen notch was found and its bounds; the no-argument
 * constructor gives a no-notch result with an empty rect.
 */
package app.notch;

import android.graphics.Rect;

/**
 * @Description: 刘海屏对象
 */
public class NotchInfo {

    /**
     * 是否有刘海屏
     */
    private boolean hasNotch;

    /**
     * 刘海屏信息
     */
    private Rect rect = new Rect();

    public NotchInfo() {
    }

    /**
     * A null rect leaves hasNotch false; otherwise the four edges are copied into this object's
     * own rect, so later changes to the argument do not reach it.
     */
    public NotchInfo(Rect rect) {
        if (rect == null) {
            return;
        }
        hasNotch = true;
        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }

    public Rect getRect() {
        return rect;
    }

    public void setHasNotch(boolean value) {
        this.hasNotch = value;
    }

    /**
     * 是否有刘海屏
     */
    public boolean hasNotch() {
        return hasNotch;
    }

    @Override
    public String toString() {
        return "NotchInfo{" +
                "mHasNotch=" + hasNotch +
                ", mRect=" + rect +
                '}';
    }
}
