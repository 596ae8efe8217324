package com.tencent.ysdk.module.user.impl.wx.qrcode;

/**
 * The WeChat QR-code login screen's logic, driven by the screen: auth starts it, endAuth stops a
 * running auth, responseAuthCancel ends the login as cancelled.
 */
public interface IQRCodePresenter {
    void auth();

    /**
     * endAuth only stops the running auth. The login ends only through responseAuthCancel.
     */
    void endAuth();

    void responseAuthCancel();
}
