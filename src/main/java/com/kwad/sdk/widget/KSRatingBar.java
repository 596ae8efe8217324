/*
 * Shows a score as five star characters set as the view's text.
 */
package com.kwad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Five-star rating drawn as text, rounded to the nearest whole star.
 */
public class KSRatingBar extends TextView {
    public KSRatingBar(Context context) {
        super(context);
    }

    public KSRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Rounds first, then clamps to 0..5. So 3.5 gives 4 filled stars, -1 (no score) gives 0
        // and 7 gives 5.
        int full = Math.max(0, Math.min(5, Math.round(star)));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Filled stars come first, and hollow ones pad the text to five.
            text.append(i < full ? '\u2605' : '\u2606');
        }
        setText(text);
    }
}
