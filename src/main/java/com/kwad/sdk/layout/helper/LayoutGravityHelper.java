package com.kwad.sdk.layout.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Reads and sets the layout gravity of a view in a FrameLayout or LinearLayout. A null view or
 * other parents give -1 (no gravity) and are left alone.
 */
public class LayoutGravityHelper {
    public static int getGravity(View view) {
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            // Each params type keeps gravity in its own field, so both casts are needed.
            return ((FrameLayout.LayoutParams) params).gravity;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) params).gravity;
        }
        // Also returned for a null view.
        return -1;
    }

    public static void setGravity(View view, int gravity) {
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        } else {
            return;
        }
        // Setting the params back requests a new layout, so the gravity takes effect.
        view.setLayoutParams(params);
    }
}
