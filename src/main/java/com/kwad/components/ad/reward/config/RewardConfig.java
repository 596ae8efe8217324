package com.kwad.components.ad.reward.config;

/**
 * Reward-ad settings. The ad server delivers them in the real SDK; these are the defaults.
 */
public class RewardConfig {
    /**
     * Style of the order card's coupon labels, see ViewStyleConfig.
     */
    private static final int couponLabelStyle = 1;

    /**
     * A constant here, so every order card uses the same label style.
     */
    public static int getCouponLabelStyle() {
        return couponLabelStyle;
    }
}
