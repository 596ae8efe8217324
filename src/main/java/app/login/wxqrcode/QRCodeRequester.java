/*
 * Fetches the signed parameters a WeChat QR login needs. requestQRCode stores the listener, builds
 * a WxQRCodeRequest from the framework's app ids, a random nonce and a timestamp in seconds, and
 * sends it through NetManager. The inner ResultCallback casts the reply to WxAuthResponse and
 * calls onSuccess with the server's appId, scope, nonce, timestamp and signature, or onError with
 * its flag and msg. The listener is held in one field, so if requestQRCode is called again before
 * the first reply, both replies go to the newer listener.
 */
package app.login.wxqrcode;

import app.login.wxrequest.WxAuthResponse;
import app.login.wxrequest.WxQRCodeRequest;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.security.SecureRandom;

/**
 * <p>请求二维码参数</p>
 */
public class QRCodeRequester {

    private RequestListener listener;

    public QRCodeRequester(WxQRCodePresenter presenter) {
    }

    public void requestQRCode(RequestListener listener) {
        this.listener = listener;
        String appid = FrameworkEnv.getInstance().getWxAppId();
        String appSecret = FrameworkEnv.getInstance().getQqAppId();
        // The nonce is the decimal text of a random signed long, so it may start with a minus
        // sign.
        String nonceStr = String.valueOf(new SecureRandom().nextLong());
        // This is Unix time in whole seconds: 1700000000123 ms becomes "1700000000".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        NetCallback callback = new ResultCallback();
        WxQRCodeRequest request = new WxQRCodeRequest(appid, appSecret,
                "snsapi_userinfo,snsapi_friend,snsapi_message",
                nonceStr, timeStamp, callback);
        NetManager.getInstance().send(request);
    }

    private class ResultCallback implements NetCallback {
        public void handleResponse(WxAuthResponse response) {
            Logger2.info("QRCode", response.toString());
            // A zero ret means success; any other value hands flag and msg to onError.
            if (response.ret == 0) {
                listener.onSuccess(response.appId, response.scope, response.nonceStr, response.timeStamp, response.signature);
            } else {
                listener.onError(response.flag, response.msg);
            }
        }

        @Override
        public void onResponse(Object rsp) {
            // The cast assumes the network layer hands back a WxAuthResponse; any other type
            // throws ClassCastException here.
            handleResponse((WxAuthResponse) rsp);
        }
    }

    /**
     * Receives the outcome of one requestQRCode call; errorCode carries the response flag, not
     * ret.
     */
    public interface RequestListener {
        void onSuccess(String appId, String scope, String nonceStr, String timeStamp, String signature);

        void onError(int errorCode, String errorMsg);
    }
}
