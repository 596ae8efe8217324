package com.bradabex.ad.base.entity;

/**
 * One entry of a position's ad list from the ad server: its ad type, its advertiser and the slot
 * code the advertiser's SDK loads. Once the ad shows, it also holds which network served it.
 */
public final class AdData {

    private final String type;
    private final String advertiser;
    private final String code;

    /**
     * Package-private: only AdDataHelper writes these, and they stay null until the ad has shown.
     */
    String adNetworkName;
    String adNetworkRitId;
    String ecpm;
    String sdkVersion;

    public AdData(String type, String advertiser, String code) {
        this.type = type;
        this.advertiser = advertiser;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCode() {
        return code;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }
}
