package app.sdk.internal.core.module.ui.edge;

import android.graphics.Rect;
import android.view.View;

import app.sdk.internal.core.common.util.DisplayUtil;

/**
 * Picks the edge of the usable area nearest to a view: 0 left, 1 right, 2 top, 3 bottom.
 */
public class EdgeCalculator {

    /**
     * An empty bounds Rect (notch rules off) stands for the whole screen.
     */
    public static int calculateEdge(View view, int x, int y, Rect bounds) {
        Rect area = bounds;
        if (area == null || area.isEmpty()) {
            area = new Rect(0, 0, DisplayUtil.getScreenWidth(view.getContext()),
                    DisplayUtil.getScreenHeight(view.getContext()));
        }
        // The right and bottom distances subtract the measured size, so they run from the view's
        // far side. For example, width 1080, x 900 and view width 100 give left 900 and right 80,
        // so the edge is 1.
        int[] distances = {
                x - area.left,
                area.right - x - view.getMeasuredWidth(),
                y - area.top,
                area.bottom - y - view.getMeasuredHeight()};
        int edge = 0;
        // Ties keep the lower index, so left wins over right, and both win over top and bottom.
        for (int i = 1; i < distances.length; i++) {
            if (distances[i] < distances[edge]) {
                edge = i;
            }
        }
        return edge;
    }
}
