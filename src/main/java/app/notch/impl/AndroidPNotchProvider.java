/*
 * Reads the notch from the platform display cutout of an Activity's decor view on API 28 and
 * above. Below API 28 it stores and returns an empty result once. On newer versions nothing is
 * stored, so each call reads the insets again, and a call made before layout can be followed by
 * one that finds the cutout. Any exception is logged and turned into an empty result.
 */
package app.notch.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import app.notch.NotchInfo;
import app.notch.NotchProvider;
import base.common.log.Logger2;

import java.util.List;

public class AndroidPNotchProvider implements NotchProvider {

    /**
     * Set only on the pre-P path, so the early return at the top of getNotchInfo never fires on
     * API 28 and above.
     */
    private NotchInfo notchInfo;

    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getDisplayCutoutRect(Context context) {
        // A non-Activity context has no window to read, so it gets the same empty result as a
        // screen without a cutout.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        NotchInfo notchInfo = null;
        // Before the decor view is laid out the width is 0 and insets are not available, so null
        // is returned and the caller gets a fresh empty result; so too without insets or a cutout.
        if(decorView.getWidth() != 0){
            WindowInsets insets = decorView.getRootWindowInsets();
            if(insets == null){
                return null;
            }
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if(displayCutout == null){
                return null;
            }
            List<Rect> rects = displayCutout.getBoundingRects();
            if(rects.isEmpty()){
                return null;
            } else {
                // Only the first bounding rect is kept; any further cutouts are ignored.
                notchInfo = new NotchInfo(rects.get(0));
            }
        }
        return notchInfo;
    }

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (notchInfo != null) {
            return notchInfo;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            notchInfo = new NotchInfo();
            return notchInfo;
        }
        // 结果不缓存，每次重新读取
        try {
            NotchInfo info = getDisplayCutoutRect(context);
            if(info == null){
                return new NotchInfo();
            }
            if(!info.hasNotch()){
                info.setHasNotch(true);
            }
            return info;
        } catch (Exception e) {
            Logger2.exception("AndroidPNotch", e);
            return new NotchInfo();
        }
    }
}
