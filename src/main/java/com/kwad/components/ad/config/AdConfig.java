package com.kwad.components.ad.config;

/**
 * Ad settings. The ad server delivers them in the real SDK; these are the defaults.
 */
public class AdConfig {
    /**
     * Logo shown on the order card; empty keeps the layout's own logo.
     */
    private static final String orderLogoUrl = "";
    /**
     * Constants, so every order card gets the same text for the whole run.
     */
    private static final String orderBuyText = "Buy now";

    public static String getOrderLogoUrl() {
        return orderLogoUrl;
    }

    public static String getOrderBuyText() {
        return orderBuyText;
    }
}
