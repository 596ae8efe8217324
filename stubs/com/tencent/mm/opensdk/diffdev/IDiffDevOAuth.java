package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for the WeChat SDK's QR-code auth (com.tencent.mm.opensdk.diffdev): login on another
 * phone by scanning a QR code.
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
