package com.kwad.components.ad.reward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One coupon label of the order card; its look comes from the layout.
 */
public class KSCouponLabelTextView extends TextView {
    /**
     * Both constructors only pass through, so text size, colour and background come from the
     * layout attributes.
     */
    public KSCouponLabelTextView(Context context) {
        super(context);
    }

    public KSCouponLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
