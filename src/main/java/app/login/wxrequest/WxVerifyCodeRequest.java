/*
 * Exchanges a WeChat authorization code for a login on /auth/wx_verify_code as a GET request. The
 * constructor reads the anti-addiction switch from ConfigStore once, as 1 or 0. buildUrl puts
 * channel, code, offerid, loginType, the platform key and that switch into the query, followed by
 * the WX common parameters. Replies of either kind become a WxFirstLoginResponse, which is passed
 * to the callback when one is set.
 */
package app.login.wxrequest;

import app.zennorio.PlatformNames;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

public class WxVerifyCodeRequest extends NetRequest {
    private String code = "";
    private NetCallback listener;
    private int clientHopeSwitch;// 客户端是否开启防沉迷开关 value: 0 关闭 ；1：开启

    private int loginType = -1;//登录类型

    public WxVerifyCodeRequest(String openID, String code, int loginType, NetCallback handler) {
        super("/auth/wx_verify_code");
        // openID is not used.
        this.code = code;
        listener = handler;
        isGetRequest = true;
        this.loginType = loginType;
        // The switch is read at construction, so a later config change does not affect this
        // request; when the switch is off or absent, 0 is sent.
        clientHopeSwitch = ConfigStore.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper rspObj) {
        WxFirstLoginResponse rsp = new WxFirstLoginResponse();
        rsp.setJsonResult(ret, rspObj);
        if (listener != null) {
            listener.onResponse(rsp);
        }
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        WxFirstLoginResponse rsp = new WxFirstLoginResponse();
        rsp.setStringResult(ret, msg);
        if (listener != null) {
            listener.onResponse(rsp);
        }
    }

    @Override
    protected String buildUrl() {
        FrameworkEnv env = FrameworkEnv.getInstance();
        // channel, code and offerid go in as raw text; only platform and the switch pass through
        // UrlUtil.encode. With loginType 5 and the switch on, the query reads
        // ?channel=C&code=X&offerid=O&loginType=5&platform=K&client_hope_switch=1.
        StringBuilder sb = new StringBuilder().append("?")
                .append("channel").append("=").append(env.getChannel()).append("&")
                .append("code").append("=").append(code).append("&")
                .append("offerid").append("=").append(FrameworkEnv.getInstance().getOfferId()).append("&")
                .append("loginType").append("=").append(loginType)
        ;

        String platformKey = PlatformNames.getPlatformKey(ePlatform.WX);
        Logger2.trace("final platform:" + platformKey);
        sb.append("&").append("platform").append("=").append(UrlUtil.encode(platformKey)).append("&").append("client_hope_switch").append("=").append(UrlUtil.encode(String.valueOf(clientHopeSwitch)));

        String commonParam = "";
        try {
            // The common parameters are built with an empty openid.
            commonParam = getCommonParams(ePlatform.WX, "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters fail, an empty URL is returned rather than a partial one.
            return "";
        }

        // The path comes from getUrl(), then the query, then the common parameters.
        return getUrl() + sb.append(commonParam);
    }
}
