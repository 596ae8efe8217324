package com.tencent.ysdk.module.pay;

/**
 * The game's pay result listener, called on the UI thread.
 */
public interface PayListener {
    /**
     * Implementations must override this method exactly as spelled, with the capital O.
     */
    void OnPayNotify(PayRet ret);
}
