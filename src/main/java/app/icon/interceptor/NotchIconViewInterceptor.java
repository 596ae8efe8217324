/*
 * Interceptor that takes notch data from NotchManager.getAndroidPNotch and turns on side-aware
 * placement, so unless checkView is set the icon is moved only when it actually overlaps the
 * notch.
 */
package app.icon.interceptor;

import androidx.annotation.NonNull;

import app.notch.NotchManager;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

public class NotchIconViewInterceptor extends AbstractIconViewInterceptor {


    public NotchIconViewInterceptor(@NonNull FrameworkEnv frameworkEnv) {
        super(frameworkEnv);
    }

    @Override
    protected NotchProvider getNotch() {
        return NotchManager.getAndroidPNotch();
    }

    @Override
    protected boolean adjustsByNotchSide() {
        return true;
    }
}
