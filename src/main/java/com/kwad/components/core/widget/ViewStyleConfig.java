package com.kwad.components.core.widget;

/**
 * A server-chosen look for a group of views: 0 keeps the layout's look, 1 is red text, any other
 * value dark text.
 */
public class ViewStyleConfig {
    public final int style;

    public ViewStyleConfig(int style) {
        this.style = style;
    }

    public int getTextColor() {
        // Style 0 would also give dark text here, but ViewStyleHelper returns before asking for
        // style 0.
        return this.style == 1 ? 0xFFFE3666 : 0xFF222222;
    }
}
