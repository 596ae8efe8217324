/*
 * Renders a price with the yuan sign, optionally followed by a struck-through original price, as a
 * single spannable text.
 */
package com.kwad.components.ad.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Price, followed by the original price struck through when there is one.
 */
public class KsPriceView extends TextView {
    public KsPriceView(Context context) {
        super(context);
    }

    public KsPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price, String originPrice) {
        // A null price shows the currency sign alone.
        SpannableStringBuilder text = new SpannableStringBuilder("¥" + (price == null ? "" : price));
        // The original shows only when non-empty and different: ("9.9", "19.9") gives "¥9.9
        // ¥19.9" with "¥19.9" struck, while ("9.9", "9.9") gives just "¥9.9".
        if (!TextUtils.isEmpty(originPrice) && !originPrice.equals(price)) {
            text.append("  ");
            // start is taken after the two spaces, so the strike covers only the sign and the
            // original price.
            int start = text.length();
            text.append("¥").append(originPrice);
            text.setSpan(new StrikethroughSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
