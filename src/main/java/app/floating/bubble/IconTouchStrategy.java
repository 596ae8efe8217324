/*
 * Turns raw touch events on the floating icon into tap, drag and drop callbacks on a
 * BubbleCallback. dispatchTouch records the raw screen point, then sends DOWN to onDown, MOVE
 * beyond a 12-pixel slop to onDrag, UP to handleClick or else onUp, and CANCEL straight to the
 * callback. A position is the window LayoutParams origin plus the finger's offset from the last
 * recorded point. It passes through the notch rules and, on release, is snapped to an edge and
 * clamped to the screen. Two main-thread handler messages end the tap window and a one-second
 * press throttle. applyLayoutParams must run before a drag or release reaches a non-null callback,
 * since both read layoutParams.
 */
package app.floating.bubble;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.common.log.Logger2;
import app.sdk.internal.core.common.util.DisplayUtil;
import app.sdk.internal.core.module.ui.edge.EdgeCalculator;
import app.icon.interceptor.IconViewInterceptor;

/**
 * Icon View 的触摸策略
 */
public class IconTouchStrategy implements BubbleView {
    /**
     * Message codes for the handler below: the first ends the tap window, the second lifts the
     * press throttle.
     */
    private static final int TYPE_TAP_TIMEOUT = 21504;
    private static final int TYPE_TOUCH_THROTTLE = 43008;
    /**
     * System tap timeout in milliseconds; a release before it elapses counts as a click.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Static, so setNotchSupported on one instance turns the notch rules on or off for all instances.
     */
    private static boolean notchSupported;
    /**
     * Raw point of the last handled DOWN or MOVE; drag and release offsets are measured from here,
     * and onDrag resets it after each move.
     */
    private float lastY;
    private float lastX;
    /**
     * Raw point of the event being dispatched, set first in dispatchTouch before any branch reads
     * it.
     */
    private float rawX;
    private float rawY;
    /**
     * Raw point where the press began; hasMoved compares against it to tell a drag from a tap.
     */
    private float downX;
    private float downY;
    /**
     * Set by a press until the one-second message or a drag clears it; while set, a new DOWN is
     * not treated as a press.
     */
    private boolean throttled;
    /**
     * Set from DOWN until the tap timeout fires or a drag begins; an UP while it holds is a click.
     */
    private boolean touching;
    /**
     * Stops a second onClick for the same press.
     */
    private boolean clicked;
    /**
     * IconViewInterceptor rules tried in insertion order; the first whose adjustLocation returns
     * true supplies the bounds.
     */
    private List notchRules;
    private WindowManager.LayoutParams layoutParams;
    /**
     * May be null; every callback is null-checked before use.
     */
    private BubbleCallback listener;
    /**
     * Bounds from the last matching notch rule, or the empty Rect from the constructor; onUp hands
     * it to EdgeCalculator through getBounds.
     */
    private Rect edgeRect;
    private Context context;
    /**
     * Reused point holding the computed window position; the notch rules and clampPosition change
     * it in place.
     */
    private Point position;
    /**
     * Main-looper handler for the two timeouts; handleClick and onDrag remove messages from this
     * same instance.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_TAP_TIMEOUT:
                    // Tap window over, so a later UP goes to onUp as a drop instead of a click.
                    touching = false;
                    break;
                case TYPE_TOUCH_THROTTLE:
                    throttled = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback may be null; the rule list, point and rect are created here so later calls
     * never find them null.
     */
    public IconTouchStrategy(Context context, BubbleCallback callback) {
        this.notchRules = new ArrayList();
        this.position = new Point();
        this.edgeRect = new Rect();
        this.context = context;
        this.listener = callback;
    }

    @Override
    public Rect getBounds() {
        return edgeRect;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public void setNotchSupported(boolean supported) {
        notchSupported = supported;
    }

    @Override
    public void placeView(View view, Point point) {
        // Passing true lets a rule tell first placement apart from the adjustment done during
        // drags and drops.
        applyNotch(view, point, true);
    }

    @Override
    public void dispatchTouch(View view, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press within 1 s of the last one is dropped, but its point is kept. The rest
                // of that gesture still goes through handleClick or hasMoved.
                if (throttled) {
                    Logger2.info("IconViewCommonTouchStrategy", "isThrottle");
                    lastX = downX = rawX;
                    lastY = downY = rawY;
                    return;
                }
                onDown(event);
                break;
            case MotionEvent.ACTION_UP:
                // Inside the tap window the release is a click; otherwise it is a drop that picks
                // an edge and snaps to it.
                if (!handleClick(view)) {
                    onUp(view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 12 pixels of the press point on both axes are ignored, so small
                // jitter does not start a drag.
                if (hasMoved()) {
                    onDrag(view, event);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void adjustPosition(View view, Point point) {
        // Same notch pass as placeView but flagged as an adjustment; used on every drag step and
        // on release.
        applyNotch(view, point, false);
    }

    /**
     * Keeps the window on screen for the chosen edge, using the measured view size. Edge 1 only
     * clamps y into 0 to screen height minus view height. Edge 3 caps x at screen width minus view
     * width and raises negative x to 0, leaving y alone. Other edges clamp y the same way and
     * raise negative x to 0. For example, on a 1080-pixel-wide screen with a 120-pixel view and
     * edge 3, x 1000 becomes 960.
     */
    private void clampPosition(int edge, View view, Point position) {
        int availWidth = DisplayUtil.getScreenWidth(context);
        int availHeight = DisplayUtil.getScreenHeight(context);

        if (edge != 1) {
            if (edge == 3) {
                if (position.x > availWidth - view.getMeasuredWidth()) {
                    position.x = availWidth - view.getMeasuredWidth();
                    return;
                }
                if (position.x >= 0) {
                    return;
                }
            } else {
                if (edge == 2) {
                    if (position.x < 0) {
                        position.x = 0;
                    }
                    if (position.y < 0) {
                        position.y = 0;
                    }
                }

                if (position.y < 0) {
                    position.y = 0;
                } else if (position.y > availHeight - view.getMeasuredHeight()) {
                    position.y = availHeight - view.getMeasuredHeight();
                }
                if (position.x >= 0) {
                    return;
                }
            }

            // Reached only with negative x on an edge other than 1.
            position.x = 0;
        } else if (position.y < 0) {
            position.y = 0;
        } else if (position.y > availHeight - view.getMeasuredHeight()) {
            position.y = availHeight - view.getMeasuredHeight();
        }
    }

    /**
     * Opens the tap window and the one-second throttle together, then records the press point as
     * both the drag reference and the slop origin.
     */
    private void onDown(MotionEvent event) {
        touching = true;
        clicked = false;
        throttled = true;

        // onDrag cancels both timers, and handleClick cancels the tap timer.
        handler.sendEmptyMessageDelayed(TYPE_TAP_TIMEOUT, tapTimeout);
        handler.sendEmptyMessageDelayed(TYPE_TOUCH_THROTTLE, 1000);

        if (listener != null) {
            listener.onTouchDown();
        }

        lastX = event.getRawX();
        lastY = event.getRawY();
        downX = event.getRawX();
        downY = event.getRawY();
    }

    /**
     * Without notch support the point is left as is and edgeRect keeps its last value. Otherwise
     * rules are tried in order and the loop stops at the first that adjusts the point; its bounds
     * replace edgeRect, and if none matches edgeRect is unchanged.
     */
    private void applyNotch(View view, Point position, boolean isPlaceView) {
        if (!notchSupported) {
            Logger2.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        } else {
            Iterator iterator = notchRules.iterator();

            while (iterator.hasNext()) {
                IconViewInterceptor rule = (IconViewInterceptor) iterator.next();
                if (rule.adjustLocation(view, position, isPlaceView)) {
                    edgeRect = rule.getBounds();
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the release falls inside the tap window, firing onClick once per press and
     * cancelling the tap timer; false tells the caller to treat the release as a drop.
     */
    private boolean handleClick(View view) {
        if (touching) {
            if (clicked) {
                return true;
            }

            clicked = true;
            handler.removeMessages(TYPE_TAP_TIMEOUT);

            if (listener != null) {
                listener.onClick(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Builds the drop point from the offset since the last move, lets the notch rules adjust it,
     * asks EdgeCalculator for an edge, clamps the point for that edge and reports it with
     * onResize. For example, layoutParams.x 100 and a release 30 pixels right of the last move
     * gives x 130 before adjustment.
     */
    private void onUp(View view) {
        if (listener != null) {
            int offsetX = (int) (rawX - lastX);
            int offsetY = (int) (rawY - lastY);
            position.x = layoutParams.x + offsetX;
            position.y = layoutParams.y + offsetY;

            // Adjusting first means the edge is worked out from the corrected point and the bounds
            // of the matching rule.
            adjustPosition(view, position);

            int edge = EdgeCalculator.calculateEdge(view, position.x, position.y, getBounds());

            Logger2.info("IconViewCommonTouchStrategy", "edge : " + edge + "");

            clampPosition(edge, view, position);

            listener.onResize(position.x, position.y, edge);
        }
    }

    /**
     * The first qualifying move ends the tap window and lifts the throttle, so the release becomes
     * a drop and the next press is accepted at once.
     */
    private void onDrag(View view, MotionEvent event) {
        if (touching) {
            touching = false;
            throttled = false;
            handler.removeMessages(TYPE_TAP_TIMEOUT);
            handler.removeMessages(TYPE_TOUCH_THROTTLE);
        }

        if (listener != null) {
            int offsetX = (int) (rawX - lastX);
            int offsetY = (int) (rawY - lastY);
            position.x = layoutParams.x + offsetX;
            position.y = layoutParams.y + offsetY;

            // The next move measures its offset from this event.
            lastX = event.getRawX();
            lastY = event.getRawY();

            adjustPosition(view, position);

            listener.onMove(position.x, position.y);
        }
    }

    /**
     * Uses a fixed 12-pixel slop per axis against the press point, not the last move; a 13-pixel
     * horizontal move counts, 12 does not.
     */
    private boolean hasMoved() {
        return Math.abs(rawX - downX) > 12f || Math.abs(rawY - downY) > 12f;
    }

    /**
     * Rules only act while notch support is on; a rule added twice is tried twice.
     */
    public void addNotchRule(IconViewInterceptor rule) {
        notchRules.add(rule);
    }
}
