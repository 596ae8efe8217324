/*
 * Replaces the view's background with a GradientDrawable whose corner radii are rebuilt from the
 * CornerConf on every draw. Each enabled corner gets half the view's height as its radius.
 * CornerConf setters return the config, so calls can be chained, and the button reads the flags
 * only when it draws.
 */
package com.kwad.components.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button whose background rounds only the corners its CornerConf turns on (all by default). The
 * background colour is taken from the layout's colour background.
 */
public class KSCornerButton extends TextView {
    private final CornerConf cornerConf = new CornerConf();
    private final GradientDrawable background = new GradientDrawable();

    public KSCornerButton(Context context) {
        this(context, null);
    }

    public KSCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain colour background from the layout keeps its colour; any other kind of
        // background, or none, falls back to the fixed 0xFFFF5000.
        int color = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : 0xFFFF5000;
        this.background.setColor(color);
        // From here on the view's background is always this drawable, so later setBackground calls
        // would drop the corner handling.
        setBackground(this.background);
    }

    public CornerConf getCornerConf() {
        return this.cornerConf;
    }

    @Override
    public void draw(Canvas canvas) {
        // Corner changes take effect on the next draw, so callers invalidate after changing them.
        float r = getHeight() / 2f;
        // Half the height makes each end fully round: on a 40 px tall button every enabled corner
        // gets radius 20, so with all corners on it is a pill.
        float tl = cornerConf.topLeft ? r : 0, tr = cornerConf.topRight ? r : 0;
        float br = cornerConf.bottomRight ? r : 0, bl = cornerConf.bottomLeft ? r : 0;
        // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        this.background.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        super.draw(canvas);
    }

    public static class CornerConf {
        private boolean topLeft = true;
        private boolean topRight = true;
        private boolean bottomRight = true;
        private boolean bottomLeft = true;

        public CornerConf setAllCorners(boolean round) {
            // The chained assignment sets all four flags to the same value.
            topLeft = topRight = bottomRight = bottomLeft = round;
            return this;
        }

        public CornerConf setTopLeft(boolean round) {
            this.topLeft = round;
            return this;
        }

        public CornerConf setTopRight(boolean round) {
            this.topRight = round;
            return this;
        }

        public CornerConf setBottomRight(boolean round) {
            this.bottomRight = round;
            return this;
        }

        public CornerConf setBottomLeft(boolean round) {
            this.bottomLeft = round;
            return this;
        }
    }
}
