package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's API object (the WeChat app is outside this project).
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat; false when WeChat refuses it. WeChat's reply comes back to the
     * app as an intent.
     */
    boolean sendReq(BaseReq req);
}
