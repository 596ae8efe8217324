package com.bradabex.ad.base.entity;

/**
 * Writes the network that served an ad into its AdData.
 */
public final class AdDataHelper {

    /**
     * Overwrites all four fields at once; a null argument clears its field.
     */
    public static void setAdNetworkInfo(AdData ad, String name, String ritId, String ecpm, String sdkVersion) {
        ad.adNetworkName = name;
        ad.adNetworkRitId = ritId;
        ad.ecpm = ecpm;
        ad.sdkVersion = sdkVersion;
    }
}
