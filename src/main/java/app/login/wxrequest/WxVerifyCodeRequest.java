package app.login.wxrequest;

import app.zennorio.PlatformNames;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

public class WxVerifyCodeRequest extends f_2 {
    private String code = "";
    private h listener;
    private int clientHopeSwitch;// 客户端是否开启防沉迷开关 value: 0 关闭 ；1：开启

    private int loginType = -1;//登录类型

    public WxVerifyCodeRequest(String openID, String code, int loginType, h handler) {
        super("/auth/wx_verify_code");
        // openID is not used.
        this.code = code;
        listener = handler;
        e = true;
        this.loginType = loginType;
        clientHopeSwitch = ConfigStore.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
    }

    @Override
    protected void a(int ret, JsonWrapper rspObj) {
        WxFirstLoginResponse rsp = new WxFirstLoginResponse();
        rsp.a(ret, rspObj);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected void a(int ret, String msg) {
        WxFirstLoginResponse rsp = new WxFirstLoginResponse();
        rsp.a(ret, msg);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected String d() {
        FrameworkEnv env = FrameworkEnv.getInstance();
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
            // An empty string goes where the login request passes its code.
            commonParam = b(ePlatform.WX, "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty URL comes back when the common parameters fail.
            return "";
        }

        // The path comes from a(), then the query, then the common parameters.
        return a() + sb.append(commonParam);
    }
}
