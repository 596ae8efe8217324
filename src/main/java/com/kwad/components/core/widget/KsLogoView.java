package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * The "Ad" mark shown on a card; it shows only once an ad is bound.
 */
public class KsLogoView extends TextView {
    public KsLogoView(Context context) {
        super(context);
    }

    public KsLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAdTemplate(AdTemplate template) {
        // A null template clears the text, so binding null blanks the mark.
        setText(template == null ? "" : "Ad");
    }
}
