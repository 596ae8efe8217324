/*
 * A row view that rebuilds all of its children each time tags are set.
 */
package com.kwad.components.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of app tags, one item layout (a TextView) per tag.
 */
public class KsAppTagsView extends LinearLayout {
    public KsAppTagsView(Context context) {
        super(context);
    }

    public KsAppTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppTags(List<String> tags, int itemLayoutRes) {
        // Old tags are cleared first, so a null list leaves the row empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String tag : tags) {
            // Passing this as parent, with attachToRoot false, gives the item LinearLayout layout
            // params before addView; the item layout's root must be a TextView for the cast.
            TextView item = (TextView) inflater.inflate(itemLayoutRes, this, false);
            item.setText(tag);
            addView(item);
        }
    }
}
