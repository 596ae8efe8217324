/* Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): only the members the game calls. */
package com.bytedance.msdk.api;

/** Which network served an ad, under which slot, at which eCPM. */
public class GMAdEcpmInfo {
    private final String platformName;
    private final String ritId;

    public GMAdEcpmInfo(String platformName, String ritId) {
        this.platformName = platformName;
        this.ritId = ritId;
    }

    public String getAdNetworkPlatformName() {
        return platformName;
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    /**
     * Always "0" here; the SDK gives the ad's eCPM.
     */
    public String getPreEcpm() {
        return "0";
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getLevelTag() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }
}
