package app.floating.bubble.tip;

import android.content.Context;
import android.widget.TextView;

import app.floating.bubble.BubbleView;
import app.floating.bubble.IconView;
import app.sdk.internal.core.common.util.res.ResourceLookup;

/**
 * The floating icon with a tip text beside it; the text shows when IconBubbleAnimator widens the
 * window.
 */
public class TextBubble extends IconView {
    private final TextView tipView;

    public TextBubble(Context context, BubbleView touchStrategy) {
        super(context, touchStrategy);
        // If the inflated layout has no view with this id, findViewById gives null and setTip
        // throws.
        tipView = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_tip"));
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }
}
