/*
 * One coupon of a product, carrying only its display name.
 */
package com.kwad.sdk.core.response.model;

public class CouponInfo {
    public String displayName;

    public CouponInfo(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
