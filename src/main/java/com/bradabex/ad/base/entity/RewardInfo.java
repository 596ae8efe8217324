package com.bradabex.ad.base.entity;

/**
 * What a reward ad hands its callback when it shows and when it grants the reward.
 */
public final class RewardInfo {

    private final boolean rewarded;
    /**
     * The ad itself is kept so the callback can read the network that served it.
     */
    private final AdData ad;

    public RewardInfo(boolean rewarded, AdData ad) {
        this.rewarded = rewarded;
        this.ad = ad;
    }

    public AdData getAdData() {
        return ad;
    }
}
