/*
 * Contract for adjusting a floating icon's position around a notch and exposing the allowed
 * bounds.
 */
package app.icon.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface IconViewInterceptor {

    boolean adjustLocation(View target, Point point, boolean checkView);

    Rect getBounds();
}
