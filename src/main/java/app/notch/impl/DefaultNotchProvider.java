/*
 * Fallback provider that always reports no notch, creating one empty NotchInfo on first call and
 * returning that same instance afterwards.
 */
package app.notch.impl;

import android.content.Context;

import app.notch.NotchInfo;
import app.notch.NotchProvider;

public class DefaultNotchProvider implements NotchProvider {

    private NotchInfo notchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (notchInfo != null) {
            return notchInfo;
        }
        notchInfo = new NotchInfo();
        return notchInfo;
    }
}
