package com.kwad.components.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.components.core.widget.ViewStyleConfig;

public class ViewStyleHelper {
    /**
     * Gives every text under the view the config's text colour; style 0 leaves the view as laid
     * out.
     */
    public static void applyStyle(ViewStyleConfig config, View view) {
        // Style 0 ends the whole walk at the top, so no child is touched.
        if (config == null || view == null || config.style == 0) {
            return;
        }
        // ViewGroup is checked first; TextView subclasses such as buttons get the colour, and
        // other leaf views are left alone.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(config, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(config.getTextColor());
        }
    }
}
