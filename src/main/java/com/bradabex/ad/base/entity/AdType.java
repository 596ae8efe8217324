package com.bradabex.ad.base.entity;

/**
 * The ad types of the ad list; the server names them "splash", "banner", "reward" and "feed".
 */
public enum AdType {
    SPLASH, BANNER, REWARD, FEED;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** Null for a type this build does not know. */
        public AdType fromType(String type) {
            for (AdType t : values()) {
                // Matches the constant name ignoring case, so "reward" gives REWARD; a null type
                // matches nothing.
                if (t.name().equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return null;
        }
    }
}
