package app.login.wxqrcode;

import android.app.Activity;
import android.os.Bundle;

import app.sdk.internal.core.common.util.res.ResourceLookup;

/**
 * The WeChat QR-code login screen: it shows the QR code (WxQRCodePresenter, QRCodeView) until
 * the login ends; back cancels it.
 */
public class WxQRCodeActivity extends Activity {
    private WxQRCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutId("com_tencent_ysdk_wx_qrcode"));
        presenter = WxQRCodePresenter.create(this);
        presenter.auth();
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished here. The presenter's cancel response is left to end the
        // login.
        presenter.endAuth();
        presenter.responseAuthCancel();
    }

    @Override
    protected void onDestroy() {
        // Auth also stops on destroy, so a screen closed any other way stops it too. After back,
        // endAuth runs twice.
        presenter.endAuth();
        super.onDestroy();
    }
}
