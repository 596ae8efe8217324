package app.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.login.wxqrcode.WxQRCodeActivity;
import app.user.qq.QqCleaner;
import base.module.ModuleRegistry;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the login tests share: a new start of the SDK's singletons (what was stored stays) and a
 * bounded wait that runs the UI looper.
 */
public final class Restart {
    private Restart() {
    }

    /**
     * Sets the named declared field of type to null on target. target is null for a static field.
     * forgetSingletons passes an object to clear an instance field.
     */
    public static void clearStatic(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    /** The registry, LoginManager and the environment's context are made again at the next start. */
    public static void forgetSingletons() throws Exception {
        clearStatic(ModuleRegistry.class, null, "instance");
        clearStatic(LoginManager.class, null, "instance");
        // context is an instance field here, so it is cleared on the current FrameworkEnv object.
        clearStatic(FrameworkEnv.class, FrameworkEnv.getInstance(), "context");
        QqCleaner.clear();
    }

    /**
     * Up to 400 rounds of looper idle and a 25 ms sleep, about 10 s. It checks once more and fails
     * the test on timeout.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The game's WeChat login: the QR screen it opens, once the screen shows the code. */
    public static WxQRCodeActivity openWxQrScreen() throws Exception {
        AppActivity.login("WX");
        // The QR screen is built from the intent that login started on the application.
        WxQRCodeActivity screen = Robolectric.buildActivity(WxQRCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View qr = screen.findViewById(screen.getResources().getIdentifier("com_tencent_ysdk_qrCodeIm", "id", screen.getPackageName()));
        await(() -> qr.getVisibility() == View.VISIBLE);
        return screen;
    }
}
