package app.notch.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * Notch of a ROM that declares its size as the system dimens notch_width and notch_height.
 */
public class CustomNotchProvider extends BaseNotchProvider {

    private int getDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // The result is 0 when the ROM does not define the dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return createNotchRect(context, getDimen("notch_width"), getDimen("notch_height"));
    }

    @Override
    protected boolean hasNotchFeature(Context context) {
        // Only the height decides whether there is a notch; the width may still be 0.
        return getDimen("notch_height") > 0;
    }
}
