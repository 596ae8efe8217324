package app.sdk.core.impl.module.user.login.guest.request;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;
import base.device.DeviceInfo2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetCallback;

/**
 * The guest login and token check: it sends the device id with the guest's open_id and reg
 * channel (empty on a first login, so the backend issues a guest id for the device). The answer,
 * a GuestTokenCheckRet, goes to the callback.
 */
public class GuestLoginRequest extends NetRequest {
    private final String openId;
    private final String regChannel;
    private final NetCallback callback;
    private int checkType;

    public GuestLoginRequest(String openId, String regChannel, NetCallback callback) {
        super("/auth/guest_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        // A GET request, so every parameter travels in the URL that buildUrl makes.
        isGetRequest = true;
    }

    /**
     * The anti-addiction rule result a recheck answers; 0 for a plain login.
     */
    public void setCheckType(int checkType) {
        // Must be set before the URL is built, because buildUrl reads it.
        this.checkType = checkType;
    }

    @Override
    protected void handleJsonResult(int ret, JsonWrapper json) {
        // Both result paths answer the callback with a GuestTokenCheckRet. The callback must not
        // be null.
        GuestTokenCheckRet rsp = new GuestTokenCheckRet();
        rsp.setJsonResult(ret, json);
        callback.onResponse(rsp);
    }

    @Override
    protected void handleStringResult(int ret, String msg) {
        GuestTokenCheckRet rsp = new GuestTokenCheckRet();
        rsp.setStringResult(ret, msg);
        callback.onResponse(rsp);
    }

    @Override
    protected String buildUrl() {
        String commonParam;
        try {
            commonParam = getCommonParams(ePlatform.Guest, openId);
        } catch (Exception ex) {
            Logger2.exception("YSDK_LOGIN_GUEST", ex);
            // The error is logged and the URL left empty instead of throwing out of buildUrl.
            return "";
        }
        // deviceid and regChannel are URL-encoded. commonParam is appended as returned, with no
        // separator added here.
        return getUrl() + "?deviceid=" + UrlUtil.encode(DeviceInfo2.getDeviceId()) + "&regChannel=" + UrlUtil.encode(regChannel)
                + "&checkType=" + checkType + commonParam;
    }
}
