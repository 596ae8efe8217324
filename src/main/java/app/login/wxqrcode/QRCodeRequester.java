package app.login.wxqrcode;

import app.login.wxrequest.WxAuthResponse;
import app.login.wxrequest.WxQRCodeRequest;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.security.SecureRandom;

/**
 * <p>请求二维码参数</p>
 */
public class QRCodeRequester {

    /**
     * Overwritten on each request, so only the most recent caller gets a result.
     */
    private RequestListener listener;

    public QRCodeRequester(WxQRCodePresenter presenter) {
    }

    public void requestQRCode(RequestListener listener) {
        this.listener = listener;
        String appid = FrameworkEnv.getInstance().getWxAppId();
        String appSecret = FrameworkEnv.getInstance().getQqAppId();
        // The nonce comes from SecureRandom and may be negative, since nextLong spans the full
        // signed range.
        String nonceStr = String.valueOf(new SecureRandom().nextLong());
        // Seconds since the epoch, not milliseconds: 1700000000123 ms becomes "1700000000".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        h callback = new ResultCallback();
        WxQRCodeRequest request = new WxQRCodeRequest(appid, appSecret,
                "snsapi_userinfo,snsapi_friend,snsapi_message",
                nonceStr, timeStamp, callback);
        k.a().a(request);
    }

    /**
     * Routes the shared response back to the listener captured by the latest requestQRCode call.
     */
    private class ResultCallback implements h {
        public void handleResponse(WxAuthResponse response) {
            Logger2.info("QRCode", response.toString());
            // A zero a_5 means success; any other value hands b_4 and c to onError.
            if (response.a_5 == 0) {
                listener.onSuccess(response.appId, response.scope, response.nonceStr, response.timeStamp, response.signature);
            } else {
                listener.onError(response.b_4, response.c);
            }
        }

        @Override
        public void a(Object rsp) {
            handleResponse((WxAuthResponse) rsp);
        }
    }

    public interface RequestListener {
        void onSuccess(String appId, String scope, String nonceStr, String timeStamp, String signature);

        void onError(int errorCode, String errorMsg);
    }
}
