/*
 * Drives three widgets of the presenter's activity, looked up by resource name: the QR image, the
 * tip text and the progress bar. Each show or hide method checks its loadingShown or qrShown flag
 * first, so repeated calls do nothing, and the image is decoded only once until hideQRCode clears
 * the flag. The activity's layout must be set before the constructor runs, or findViewById returns
 * null and later calls fail.
 */
package app.login.wxqrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.internal.core.common.util.res.ResourceLookup;

public class QRCodeView {
    private ImageView qrImage;
    private TextView tipsText;
    private ProgressBar loadingBar;
    private boolean loadingShown;
    private boolean qrShown;

    public QRCodeView(WxQRCodePresenter wxQRCodePresenter) {
        Activity activity = wxQRCodePresenter.getActivity();
        qrImage = activity.findViewById(ResourceLookup.getId("com_tencent_ysdk_qrCodeIm"));
        tipsText = activity.findViewById(ResourceLookup.getId("com_tencent_ysdk_tipsTv"));
        loadingBar = activity.findViewById(ResourceLookup.getId("com_tencent_ysdk_loadingIm"));
    }

    public void hideLoading(){
        if(!loadingShown) return;
        loadingShown = false;
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public void showQRCode(byte[] bytes){
        // A null payload leaves the view untouched and qrShown false, so a later call that has
        // bytes can still show the image.
        if(qrShown || bytes == null) return;
        qrImage.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        qrImage.setImageBitmap(bitmap);
        qrShown = true;
        // The scan prompt appears only together with an image.
        tipsText.setText("请用手机微信扫描二维码登录");
    }

    public void hideQRCode(){
        if(!qrShown) return;
        qrShown = false;
        qrImage.setVisibility(View.INVISIBLE);
        tipsText.setText("");
    }

    public void showLoading(){
        if(loadingShown) return;
        loadingShown = true;
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The tip changes only while a QR code is shown, so a scan notice that arrives after
     * hideQRCode leaves the text empty.
     */
    public void showScanTip(){
        if(!qrShown) return;
        tipsText.setText("请在手机上完成授权操作");
    }
}
