package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's result listener (com.tencent.tauth.IUiListener).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
