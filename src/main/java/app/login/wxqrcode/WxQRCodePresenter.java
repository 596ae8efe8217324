/*
 * Runs the WeChat QR login screen. auth shows loading and asks QRCodeRequester for signed
 * parameters. On success those are passed to the OpenSDK diff-device OAuth, whose listener reports
 * the QR image, the scan and the final result. A final result or a cancel is packed into an Intent
 * with wx_ extras and handed to FrameworkEnv.dispatchLoginIntent, and then the activity is
 * finished. Each stage sends a report through reportLogin. The view is built in the constructor,
 * so the activity's layout must already be in place.
 */
package app.login.wxqrcode;

import android.app.Activity;
import android.content.Intent;

import base.common.log.Logger2;
import app.report2.ErrorReporter;
import app.report2.ReportAction;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.HashMap;
import java.util.Map;

public class WxQRCodePresenter implements IQRCodePresenter {
    private Activity activity;
    private QRCodeView view;
    private QRCodeRequester requester;
    /**
     * Created on the first requestAuth and reused after that; it stays null if no parameters ever
     * arrived, which endAuth checks.
     */
    private IDiffDevOAuth oauth;

    public WxQRCodePresenter(Activity activity) {
        this.activity = activity;
        view = new QRCodeView(this);
        requester = new QRCodeRequester(this);
    }

    public static WxQRCodePresenter create(Activity activity) {
        return new WxQRCodePresenter(activity);
    }

    /**
     * Called only from the requester's success callback, with the server-signed values; the
     * listener callbacks update the view, report progress, or finish the flow.
     */
    private void requestAuth(final String appId, final String scope, final String nonceStr, final String timeStamp, final String signature) {
        Logger2.info("QRCode", "QRAuth requestQRCode");
        Logger2.info("YSDK_LOGIN_WX", "wx auth");
        if (oauth == null) {
            oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        }
        oauth.auth(appId, scope, nonceStr, timeStamp, signature, new OAuthListener() {
            //授权结果接口
            @Override
            public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                Logger2.info("YSDK_LOGIN_WX", "wx auth finish " + errCode.name());
                view.hideQRCode();
                // The OAuthErrCode's numeric code and enum name become the errCode and errStr of
                // the login intent.
                handleAuthResult(errCode.getCode(), errCode.name(), authCode);
            }

            //获取二维码
            @Override
            public void onAuthGotQrcode(String qrcodeImgPath, byte[] bytes) {
                Logger2.info("QRCode", "QRCode Path :" + qrcodeImgPath);
                Logger2.info("QRCode", "QRCode byte length :" + (bytes == null ? 0 : bytes.length));
                // showQRCode ignores null bytes, but loading is hidden either way, so a missing
                // image leaves a screen with neither image nor spinner.
                view.showQRCode(bytes);
                view.hideLoading();
            }

            //扫描二维码
            @Override
            public void onQrcodeScanned() {
                view.showScanTip();
                // Scan reports carry an empty ticket and error code 0.
                reportLogin("YSDK_User_Login_FirstScanLogin_WX_SCAN", "", 0, "", null, System.currentTimeMillis(), true);
            }
        });
    }

    private void requestAuthParams() {
        Logger2.info("QRCode", "QRAuth requestQRCodeParam");
        requester.requestQRCode(new QRCodeRequester.RequestListener() {
            @Override
            public void onSuccess(String appId, String scope, String nonceStr, String timeStamp, String signature) {
                Logger2.info("YSDK_LOGIN_WX", "wx request qr succ");
                requestAuth(appId, scope, nonceStr, timeStamp, signature);
                // The API_REQUEST report with error 0 is sent after requestAuth has returned.
                reportLogin("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "", null, System.currentTimeMillis(), true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("YSDK_LOGIN_WX", "wx request qr fail " + errorCode + " , msg " + errorMsg);
                // On failure the spinner is hidden, but the activity stays open and no login
                // intent is sent.
                view.hideLoading();
                Logger2.error("QRCode", "ErrCode: " + errorCode + " Err:" + errorMsg);
                reportLogin("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST",  "", errorCode, errorMsg, null, System.currentTimeMillis(), true);
            }
        });
    }

    @Override
    public void auth() {
        Logger2.info("QRCode", "QRAuth Start");
        Logger2.info("YSDK_LOGIN_WX", "wx qr auth");
        // Only exceptions thrown while starting are caught here, and they are reported as START
        // with code -1000; a failed server reply comes later through onError instead.
        try {
            view.showLoading();
            requestAuthParams();
            reportLogin("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportLogin("YSDK_User_Login_FirstScanLogin_WX_START", "", -1000, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void handleAuthResult(int errCode, String errStr, String code) {
        Logger2.info("QRCode", "QRAuth responseAuthResult");
        Logger2.info("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " + errStr);
        // The RESULT report is sent before dispatch, so it goes out even if dispatch throws.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", errCode);
            intent.putExtra("wx_errStr", errStr);
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", code);
            reportLogin("YSDK_User_Login_FirstScanLogin_WX_RESULT", code, errCode, errStr, null, System.currentTimeMillis(), true);
            Logger2.info("YSDK_LOGIN_WX", "wx handleIntent");
            FrameworkEnv.getInstance().dispatchLoginIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whatever the outcome, so the QR screen closes after every result.
            activity.finish();
        }
    }

    @Override
    public void endAuth() {
        Logger2.info("QRCode", "QRAuth Stop");
        // Does nothing if requestAuth was never reached; otherwise it stops the SDK session and
        // removes its listeners.
        if (oauth != null) {
            oauth.stopAuth();
            oauth.removeAllListeners();
        }
    }

    @Override
    public void responseAuthCancel() {
        Logger2.info("QRCode", "QRAuth responseAuthCancel");
        // Sends the same intent shape as handleAuthResult, with the SDK's cancel code and an empty
        // code; here the report comes after dispatch, so a throw from dispatch skips it.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
            intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", "");
            FrameworkEnv.getInstance().dispatchLoginIntent(intent);
            reportLogin("YSDK_User_Login_FirstScanLogin_WX_RESULT", "", OAuthErrCode.WechatAuth_Err_Cancel.getCode(), OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.finish();
        }
    }

    protected void reportLogin(String event, String code, int errCode, String errStr, Map<String, String> extras, long startTime, boolean isRealTime) {
        Map<String, String> params = new HashMap<>();
        // When extras is given, that map itself is filled and sent, so the caller's map gains
        // these six keys.
        if (extras != null) {
            params = extras;
        }
        try {
            // A null code becomes the text "null" through the concatenation.
            params.put("ticket", code + "");//ticket
            params.put("channel", FrameworkEnv.getInstance().getChannel()); //渠道号
            params.put("offerid", FrameworkEnv.getInstance().getOfferId()); //offerId
            params.put("loginPlatform", "wx");
            params.put("loginType", "5"); //扫码登录类型
            params.put("loginErrorCode", String.valueOf(errCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ErrorReporter.reportEventWithUser(event, errCode, errStr, params, startTime, isRealTime);
        // Only RESULT events add a second event: Success when errCode equals WechatAuth_Err_OK's
        // code, Fail for every other code, including cancel.
        if (event.equals("YSDK_User_Login_FirstScanLogin_WX_RESULT")) {
            if (errCode == OAuthErrCode.WechatAuth_Err_OK.getCode()) {
                ErrorReporter.reportEventWithUserAndType("YSDK_User_Login_Success", errCode, errStr, params, startTime, isRealTime, ReportAction.Click, "");
            } else {
                ErrorReporter.reportEventWithUserAndType("YSDK_User_Login_Fail", errCode, errStr, params, startTime, isRealTime, ReportAction.Click, "");
            }
        }
    }

}
