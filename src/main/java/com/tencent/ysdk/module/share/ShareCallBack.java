package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * The game's share result callback (ShareApiProxy.regShareCallBack).
 */
public interface ShareCallBack {
    /**
     * All three receive a ShareRet, and its retCode tells the cause on error or cancel.
     */
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
