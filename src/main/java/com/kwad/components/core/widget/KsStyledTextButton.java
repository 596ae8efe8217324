package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button of the cards; its look comes from the layout.
 */
public class KsStyledTextButton extends TextView {
    /**
     * No styling of its own: text, colour and background come from the layout attributes.
     */
    public KsStyledTextButton(Context context) {
        super(context);
    }

    public KsStyledTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
