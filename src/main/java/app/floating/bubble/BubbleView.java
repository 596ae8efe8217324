/*
 * Contract for the bubble's window handling: it takes the window layout params and a notch flag,
 * places or adjusts a view at a point, receives touch events for a view and reports its bounds.
 */
package app.floating.bubble;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface BubbleView {

    void applyLayoutParams(WindowManager.LayoutParams params);

    void setNotchSupported(boolean supported);

    void placeView(View view, Point point);

    void dispatchTouch(View view, MotionEvent event);

    void adjustPosition(View view, Point point);

    interface BubbleCallback {

        void onResize(int x, int y, int edge);

        void onMove(int x, int y);

        void onTouchDown();

        void onCancel();

        void onClick(View view);

        void onShow();
    }

    Rect getBounds();
}
