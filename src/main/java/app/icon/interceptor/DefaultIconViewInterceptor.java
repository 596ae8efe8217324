/*
 * Concrete interceptor using the notch provider from NotchManager.getNotch, keeping the base
 * class's symmetric clamping because adjustsByNotchSide stays false.
 */
package app.icon.interceptor;

import androidx.annotation.NonNull;

import app.notch.NotchManager;
import app.notch.NotchProvider;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {

    public DefaultIconViewInterceptor(@NonNull FrameworkEnv frameworkEnv) {
        super(frameworkEnv);
    }

    @Override
    protected NotchProvider getNotch() {
        return NotchManager.getNotch();
    }
}
