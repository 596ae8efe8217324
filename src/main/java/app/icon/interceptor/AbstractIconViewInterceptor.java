/*
 * Keeps a floating icon clear of a display notch by clamping a proposed position in place.
 * adjustLocation gets notch data from the subclass's getNotch, returns false when there is no
 * provider, no notch, or a null view or point, then reads the current orientation and dispatches:
 * landscape clamps x against the notch width, portrait clamps y against the notch height. Each of
 * those adjustments also rewrites the shared bounds rect, so getBounds reflects the latest one.
 * Subclasses choose the notch source and whether placement depends on which side the notch is on.
 */
package app.icon.interceptor;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import base.device.DeviceInfo2;
import app.sdk.internal.core.common.util.DisplayUtil;
import base.common.log.Logger2;
import app.floating.bubble.FloatIcon;
import app.notch.NotchInfo;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

    private FrameworkEnv framework;

    /**
     * Rewritten by every landscape or portrait adjustment; getBounds returns this same instance,
     * so a caller holding it sees later updates.
     */
    private Rect bounds = new Rect();

    public AbstractIconViewInterceptor(@NonNull FrameworkEnv frameworkEnv) {
        this.framework = frameworkEnv;
    }

    protected abstract NotchProvider getNotch();

    // 是否按刘海所在一侧调整位置
    protected boolean adjustsByNotchSide() {
        return false;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * The point is modified in place. True means a notch exists and the inputs were usable; for an
     * orientation that is neither landscape nor portrait, the point is left unchanged yet true is
     * still returned.
     */
    @Override
    public boolean adjustLocation(View target, Point point, boolean checkView) {
        NotchProvider iNotch = getNotch();
        if (iNotch == null) {
            Logger2.info("AbstractIconViewInterceptor", "iNotch null");
            return false;
        }
        NotchInfo notchInfo = iNotch.getNotchInfo(framework.getCurrentContext());
        if (!notchInfo.hasNotch()) {
            return false;
        }
        if (null == target) {
            Logger2.info("AbstractIconViewInterceptor", "target null");
            return false;
        }
        if (null == point) {
            Logger2.info("AbstractIconViewInterceptor", "location null");
            return false;
        }

        int ori = DeviceInfo2.getOrientation(framework.getCurrentContext());
        applyLocation(target, ori, notchInfo, point, checkView);

        return true;
    }

    private void applyLocation(View target, int ori, NotchInfo notchInfo, Point location, boolean checkView) {
        Rect rect = notchInfo.getRect();
        int screenWidth = DisplayUtil.getScreenWidth(framework.getCurrentContext());
        int screenHeight = DisplayUtil.getScreenHeight(framework.getCurrentContext());
        Logger2.info("AbstractIconViewInterceptor", "ori = " + ori);
        // Undefined or square orientations match neither branch, leaving both location and bounds
        // untouched.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLocationX(screenWidth, screenHeight, rect, target, location, checkView);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            adjustLocationY(screenWidth, screenHeight, rect, target, location, checkView);
        }
    }

    /**
     * True when the icon's horizontal span, from location.x to location.x plus its width,
     * intersects the notch's x range; a FloatIcon uses its icon width rather than the measured
     * view width. Example: notch left 500, right 600, width 100 gives overlap for x from 401 to
     * 599.
     */
    private boolean isOverlapX(Point location, Rect rect, View view) {
        int itemWidth = view.getMeasuredWidth();
        if (view instanceof FloatIcon) {
            FloatIcon icon = (FloatIcon) view;
            itemWidth = icon.getIconWidth();
        }
        return location.x > rect.left - itemWidth
                && location.x < rect.right;
    }

    /**
     * Landscape case: the notch width is taken off the right of the bounds. The side-aware branch
     * runs only when the subclass enables it and checkView is false; otherwise modifyLocationX
     * keeps a notch-width margin at both edges.
     */
    private void adjustLocationX(int screenWidth, int screenHeight, Rect rect, View target, Point location, boolean checkView) {
        int width = rect.right - rect.left;
        this.bounds.left = 0;           //realLeft
        this.bounds.top = 0;              //adjustY
        this.bounds.right = screenWidth - width; //realWidth
        this.bounds.bottom = screenHeight; //realHeight

        if (adjustsByNotchSide() && !checkView) {
            // A notch starting at x 0 sits on the left edge: the icon is pushed right past it only
            // if it overlaps the notch vertically, and in both cases it is kept inside the right
            // screen edge.
            if (rect.left == 0) {

                if (isOverlapY(location, rect, target)) {
                    if (location.x < width) {
                        location.x = width;
                    } else if (location.x > screenWidth - target.getWidth()) {
                        location.x = screenWidth - target.getWidth();
                    }
                } else if (location.x > screenWidth - target.getWidth()) {
                    location.x = screenWidth - target.getWidth();
                }

            } else {

                // Otherwise an icon overlapping the notch vertically is moved just left of
                // rect.left; a positive x that already clears it is kept as is; zero or negative x
                // is pinned to 0.
                if (isOverlapY(location, rect, target)) {

                    if (location.x > rect.left - target.getWidth()) {
                        location.x = rect.left - target.getWidth();
                    } else if (location.x > 0) {
                        return;
                    } else {
                        location.x = 0;
                    }

                } else if (location.x > 0) {
                    return;
                } else {
                    location.x = 0;
                }

            }
            // Ends the side-aware path so the symmetric clamp below is skipped.
            return;
        }
        modifyLocationX(screenWidth, target, location, width);
    }

    /**
     * Keeps a margin equal to the notch width on both sides. Example: screen 2000, notch width 80,
     * icon 100: x 50 becomes 80, x 1900 becomes 1820, x 500 stays.
     */
    private void modifyLocationX(int screenWidth, View target, Point location, int width) {
        Logger2.info("AbstractIconViewInterceptor", "modifyLocationX width = " + width);
        if (location.x <= width) {
            location.x = width;
        } else if (location.x > screenWidth - width - target.getWidth()) {
            location.x = screenWidth - width - target.getWidth();
        }
    }

    /**
     * Vertical counterpart of isOverlapX: true when y lies above rect.bottom and below rect.top
     * minus the icon height, using a FloatIcon's own icon height when available.
     */
    private boolean isOverlapY(Point location, Rect rect, View view) {
        int itemHeight = view.getMeasuredHeight();
        if (view instanceof FloatIcon) {
            FloatIcon icon = (FloatIcon) view;
            itemHeight = icon.getIconHeight();
        }
        return location.y > rect.top - itemHeight
                && location.y < rect.bottom;
    }

    /**
     * Portrait case: the notch height is taken off the bottom of the bounds. With side-aware
     * placement the icon is pushed below the notch only if it overlaps it horizontally, and is
     * kept above the bottom edge in both cases.
     */
    private void adjustLocationY(int screenWidth, int screenHeight, Rect rect, View target, Point location, boolean checkView) {
        this.bounds.left = 0;           //realLeft
        this.bounds.top = 0;              //adjustY
        this.bounds.right = screenWidth; //realWidth
        int height = rect.bottom - rect.top;
        this.bounds.bottom = screenHeight - height; //realHeight

        if (adjustsByNotchSide() && !checkView) {
            if (isOverlapX(location, rect, target)) {

                if (location.y <= height) {
                    location.y = height;
                } else if (location.y > screenHeight - target.getHeight()) {
                    location.y = screenHeight - target.getHeight();
                }

            } else {

                if (location.y > screenHeight - target.getHeight()) {
                    location.y = screenHeight - target.getHeight();
                }

            }
            return;
        }
        modifyLocationY(screenHeight, target, location, height);
    }

    /**
     * Unlike the horizontal clamp, only the top gets the notch margin; the bottom limit is screen
     * height minus icon height. Example: screen height 2400, notch height 90, icon 120: y 10
     * becomes 90, y 2350 becomes 2280.
     */
    private void modifyLocationY(int screenHeight, View target, Point location, int height) {
        if (location.y <= height) {
            location.y = height;
        } else if (location.y > screenHeight - target.getHeight()) {
            location.y = screenHeight - target.getHeight();
        }
    }
}
