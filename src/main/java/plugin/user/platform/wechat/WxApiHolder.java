package plugin.user.platform.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * Holds the one WeChat SDK object of the app, made and registered on first use with the WeChat
 * app id.
 */
public final class WxApiHolder {
    private static final WxApiHolder INSTANCE = new WxApiHolder();
    private IWXAPI wxApi;

    private WxApiHolder() {
    }

    public static WxApiHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls create and register only one object; registerApp runs
     * once, at creation, with the same id the object was made with.
     */
    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            FrameworkEnv env = FrameworkEnv.getInstance();
            wxApi = WXAPIFactory.createWXAPI(env.getContext(), env.getWxAppId());
            wxApi.registerApp(env.getWxAppId());
        }
        return wxApi;
    }
}
