/*
 * Contract for reading a screen notch's presence and bounds from a Context.
 */
package app.notch;

import android.content.Context;

public interface NotchProvider {

    /**
     * 获取刘海屏信息
     */
    NotchInfo getNotchInfo(Context context);
}
