/*
 * Builds the bubble used by the floating icon: an IconTouchStrategy made from the app context and
 * callback, with a notch interceptor and then a default interceptor added through addNotchRule,
 * returned as a BubbleView.
 */
package app.floating.bubble;

import app.icon.interceptor.DefaultIconViewInterceptor;
import app.icon.interceptor.NotchIconViewInterceptor;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

public class BubbleFactory {

    public static BubbleView create(FrameworkEnv env, BubbleView.BubbleCallback callback) {
        IconTouchStrategy bubbleView = new IconTouchStrategy(env.getAppContext(), callback);
        NotchIconViewInterceptor notchInterceptor = new NotchIconViewInterceptor(env);
        DefaultIconViewInterceptor defaultInterceptor = new DefaultIconViewInterceptor(env);
        bubbleView.addNotchRule(notchInterceptor);
        bubbleView.addNotchRule(defaultInterceptor);
        return bubbleView;
    }
}
