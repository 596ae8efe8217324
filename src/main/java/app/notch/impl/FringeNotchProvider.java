/*
 * Decides whether a notch exists from a static boolean flag on a ROM config class read by
 * reflection, then sizes it from two system dimension resources and places it with
 * createNotchRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

public class FringeNotchProvider extends BaseNotchProvider {

    private int getFringeWidth(Context context){
        int id = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        int result = 0;
        // getIdentifier returns 0 when the resource does not exist, so a missing dimension gives a
        // size of 0 rather than an exception.
        if(id > 0){
            result = context.getResources().getDimensionPixelSize(id);
        }
        return result;
    }

    private int getFringeHeight(Context context){
        int id = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        int result = 0;
        if(id > 0){
            result = context.getResources().getDimensionPixelSize(id);
        }
        return result;
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return createNotchRect(context, getFringeWidth(context), getFringeHeight(context));
    }

    @Override
    protected boolean hasNotchFeature(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // If the class or field is absent, the exception reaches the base getNotchInfo, which
        // records an empty result.
        Class c = Class.forName("flyme.config.FlymeFeature");
        Field field = c.getDeclaredField("IS_FRINGE_DEVICE");
        return (Boolean) field.get(null);
    }
}
