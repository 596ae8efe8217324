package plugin.user.platform.qq;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Holds the one QQ SDK object of the app, made on first use with the QQ app id.
 */
public final class QqApiHolder {
    private static final QqApiHolder INSTANCE = new QqApiHolder();
    private Tencent tencent;

    private QqApiHolder() {
    }

    public static QqApiHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; FrameworkEnv must hold the
     * context and QQ app id by then.
     */
    public synchronized Tencent getTencent() {
        if (tencent == null) {
            FrameworkEnv env = FrameworkEnv.getInstance();
            tencent = Tencent.createInstance(env.getQqAppId(), env.getContext());
        }
        return tencent;
    }
}
