/*
 * Menu entry view that inflates a landscape or portrait layout into this RelativeLayout and looks
 * up the tab container, icon image and label. MenuItem.updateView reads the protected icon and
 * label fields directly and the tab layout through getTabLayout to style the entry.
 */
package app.menu.icon;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.internal.core.common.util.res.ResourceLookup;

/**
 * Icon Item View
 */
public class IconItemView extends RelativeLayout {

    private RelativeLayout tabLayout;

    protected ImageView iconView;
    protected TextView wordView;

    public IconItemView(Context context, boolean isLandscape) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is chosen once here from isLandscape.
        String layoutName = isLandscape ?
                "com_tencent_ysdk_icon_item_view_landscape" :
                "com_tencent_ysdk_icon_item_view_portrait";
        inflater.inflate(ResourceLookup.getLayoutId(layoutName), this);
        bindViews();
    }

    /**
     * Any of these stays null if its id is absent from the inflated layout.
     */
    private void bindViews() {
        this.tabLayout = findViewById(ResourceLookup.getId("com_tencent_ysdk_float_window_tab_layout"));
        this.iconView = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_item_icon"));
        this.wordView = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_item_word"));
    }

    public RelativeLayout getTabLayout() {
        return tabLayout;
    }
}
