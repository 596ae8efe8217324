/*
 * Holds the bound ad's template and ad info plus a compact-style flag, built by create. The card
 * reads what it displays through the getters, which take fields straight from the ad info or go
 * through AdInfoHelper.
 */
package com.kwad.components.ad.reward.model;

import com.kwad.components.ad.reward.card.CardBindData;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.List;

/**
 * What the playable card shows, read once from the bound ad.
 */
public class RewardCardInfo {
    private AdTemplate adTemplate;
    private AdInfo adInfo;
    private boolean compactStyle;

    /**
     * Returns null when the data has no ad info.
     */
    public static RewardCardInfo create(CardBindData data, boolean compact) {
        // Null bind data is passed on as a null template, and whether the card gets built is then
        // decided by the ad-info lookup alone.
        AdTemplate template = data == null ? null : data.getAdTemplate();
        AdInfo adInfo = AdTemplateHelper.getAdInfo(template);
        // An instance made by create therefore always has non-null adInfo, which getButtonStyle
        // and getTags dereference without a check.
        if (adInfo == null) {
            return null;
        }
        RewardCardInfo info = new RewardCardInfo();
        info.adTemplate = template;
        info.adInfo = adInfo;
        info.compactStyle = compact;
        return info;
    }

    /**
     * 1: two separate rounded buttons; 2: both joined into one pill.
     */
    public int getButtonStyle() {
        // Read straight from the ad info's field, with no default or range check.
        return this.adInfo.buttonStyle;
    }

    public AdTemplate getAdTemplate() {
        return this.adTemplate;
    }

    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public String getTitle() {
        return AdInfoHelper.getAdTitle(this.adInfo);
    }

    public String getDescription() {
        return AdInfoHelper.getAdDescription(this.adInfo);
    }

    public String getIconUrl() {
        return AdInfoHelper.getAppIconUrl(this.adInfo);
    }

    public List<String> getTags() {
        // Returns the ad info's own list, so a caller that changes it changes the ad info.
        return this.adInfo.tags;
    }

    public boolean isCompactStyle() {
        return this.compactStyle;
    }
}
