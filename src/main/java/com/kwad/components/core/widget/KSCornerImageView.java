/*
 * Clips the image to a rounded rectangle through an outline provider, which rounds the view's
 * current bounds with a radius fixed at construction.
 */
package com.kwad.components.core.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners (8 dp).
 */
public class KSCornerImageView extends ImageView {
    public KSCornerImageView(Context context) {
        this(context, null);
    }

    public KSCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, computed once: density 3.0 gives 24 px.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape the shadow, not clip the drawn image.
        setClipToOutline(true);
    }
}
