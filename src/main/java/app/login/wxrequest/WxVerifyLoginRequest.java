/*
 * Verifies a WeChat login on /auth/wx_verify_login with a GET query. The query carries the access
 * and refresh tokens, the registration channel, an isCheckATK value and the login type. As in
 * WxVerifyCodeRequest, the anti-addiction switch is fixed at construction, and both kinds of reply
 * become a WxFirstLoginResponse for the callback. Unlike there, every text value in the query is
 * URL-encoded, the code goes only into the common parameters, and visitor_switch is added.
 * setVisitorSwitch must be called before buildUrl to send anything other than -1.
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

public class WxVerifyLoginRequest extends NetRequest {
    private String code = "";
    private int loginType = -1;//登录类型
    private String accessToken = "";
    private String refreshToken = "";
    private String regChannel = "";
    /**
     * Sent as a bare integer, taken unchanged from the constructor argument.
     */
    private int isCheckATK = -1;
    private NetCallback listener;
    private int clientHopeSwitch;// 客户端是否开启防沉迷开关 value: 0 关闭 ；1：开启
    /**
     * Stays -1 and is still sent as visitor_switch=-1 unless setVisitorSwitch runs first.
     */
    private int visitorSwitch = -1;// 是否是游客登录

    public WxVerifyLoginRequest(int loginType, String code, String accessToken, String refreshToken, String regChannel, int isCheckATK, NetCallback handler) {
        super("/auth/wx_verify_login");
        this.code = code;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        listener = handler;
        this.isCheckATK = isCheckATK;
        this.regChannel = regChannel;
        isGetRequest = true;
        this.loginType = loginType;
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
        // With isCheckATK 1, loginType 5 and the defaults, the query ends in
        // &isCheckATK=1&loginType=5&platform=K&client_hope_switch=0&visitor_switch=-1, followed by
        // the common parameters.
        StringBuilder sb = new StringBuilder().append("?")
                .append("channel").append("=").append(UrlUtil.encode(env.getChannel())).append("&")
                .append("atk").append("=").append(UrlUtil.encode(accessToken)).append("&")
                .append("offerid").append("=").append(UrlUtil.encode(FrameworkEnv.getInstance().getOfferId())).append("&")
                .append("rtk").append("=").append(UrlUtil.encode(refreshToken)).append("&")
                .append("regChannel").append("=").append(UrlUtil.encode(regChannel)).append("&")
                .append("isCheckATK").append("=").append(isCheckATK).append("&")
                .append("loginType").append("=").append(loginType)
        ;

        String platformKey = PlatformNames.getPlatformKey(ePlatform.WX);
        Logger2.trace("final platform:" + platformKey);
        sb.append("&").append("platform").append("=").append(UrlUtil.encode(platformKey)).append("&").append("client_hope_switch").append("=").append(UrlUtil.encode(String.valueOf(clientHopeSwitch))).append("&").append("visitor_switch").append("=").append(UrlUtil.encode(String.valueOf(visitorSwitch)));
        String commonParam = "";
        try {
            // The code is handed to the common-parameter builder as its id argument and is not
            // added as its own query key.
            commonParam = getCommonParams(ePlatform.WX, code);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters fail, an empty URL is returned rather than a partial one.
            return "";
        }

        return getUrl() + sb.append(commonParam);
    }

    /**
     * Has an effect only if it is called before buildUrl runs.
     */
    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }
}
