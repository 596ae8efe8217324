/*
 * Picks the ad info that the cards read from a template.
 */
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class AdTemplateHelper {
    /**
     * The template's first ad info, or null.
     */
    public static AdInfo getAdInfo(AdTemplate template) {
        // A null template, a null list and an empty list all give null, so callers need only one
        // null check.
        if (template == null || template.adInfoList == null || template.adInfoList.isEmpty()) {
            return null;
        }
        return template.adInfoList.get(0);
    }
}
