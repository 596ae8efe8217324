package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;

/**
 * Null-safe reads of AdInfo: a null ad info gives null text, no score and no download.
 */
public class AdInfoHelper {
    public static AdProductInfo getProductInfo(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.productInfo;
    }

    public static String getAdTitle(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.title;
    }

    public static String getAdDescription(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.description;
    }

    public static String getAppIconUrl(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.appIconUrl;
    }

    public static float getAppScore(AdInfo adInfo) {
        // -1 matches AdInfo's default for no score.
        return adInfo == null ? -1f : adInfo.appScore;
    }

    public static String getDownloadCountText(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.downloadCountText;
    }

    /**
     * The ad's own action text, else "Download" for a download ad and "Learn more" otherwise.
     */
    public static String getActionText(AdInfo adInfo) {
        if (adInfo != null && adInfo.actionText != null && !adInfo.actionText.isEmpty()) {
            return adInfo.actionText;
        }
        // A null or empty action text falls through; a null ad info is not a download ad, so it
        // gets "Learn more".
        return isDownloadAd(adInfo) ? "Download" : "Learn more";
    }

    public static boolean isDownloadAd(AdInfo adInfo) {
        return adInfo != null && adInfo.downloadAd;
    }
}
