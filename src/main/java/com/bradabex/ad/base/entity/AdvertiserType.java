package com.bradabex.ad.base.entity;

/**
 * The advertisers of the ad list, by the name the server gives each.
 */
public enum AdvertiserType {
    UNION("union"), GRO_MORE("gromore"), PANG("pangle"), KS("ks");

    public static final Companion Companion = new Companion();

    private final String key;

    AdvertiserType(String key) {
        this.key = key;
    }

    public static final class Companion {
        /** Null for an advertiser this build does not know. */
        public AdvertiserType parse(String advertiser) {
            for (AdvertiserType t : values()) {
                // Compares the server key, not the constant name: "gromore" gives GRO_MORE, while
                // "gro_more" gives null.
                if (t.key.equalsIgnoreCase(advertiser)) {
                    return t;
                }
            }
            return null;
        }
    }
}
