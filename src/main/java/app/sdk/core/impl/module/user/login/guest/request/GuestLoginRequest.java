package app.sdk.core.impl.module.user.login.guest.request;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;
import base.device.DeviceInfo2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * The guest login and token check: it sends the device id with the guest's open_id and reg
 * channel (empty on a first login, so the backend issues a guest id for the device). The answer,
 * a GuestTokenCheckRet, goes to the callback.
 */
public class GuestLoginRequest extends f_2 {
    private final String openId;
    private final String regChannel;
    private final h callback;
    private int checkType;

    public GuestLoginRequest(String openId, String regChannel, h callback) {
        super("/auth/guest_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        e = true;
    }

    /**
     * The anti-addiction rule result a recheck answers; 0 for a plain login.
     */
    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    @Override
    protected void a(int ret, JsonWrapper json) {
        GuestTokenCheckRet rsp = new GuestTokenCheckRet();
        rsp.a(ret, json);
        callback.a(rsp);
    }

    @Override
    protected void a(int ret, String msg) {
        GuestTokenCheckRet rsp = new GuestTokenCheckRet();
        rsp.a(ret, msg);
        callback.a(rsp);
    }

    @Override
    protected String d() {
        String commonParam;
        try {
            commonParam = b(ePlatform.Guest, openId);
        } catch (Exception ex) {
            Logger2.exception("YSDK_LOGIN_GUEST", ex);
            return "";
        }
        return a() + "?deviceid=" + UrlUtil.encode(DeviceInfo2.getDeviceId()) + "&regChannel=" + UrlUtil.encode(regChannel)
                + "&checkType=" + checkType + commonParam;
    }
}
