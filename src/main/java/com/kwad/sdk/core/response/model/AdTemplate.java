package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as delivered by the ad server; the cards read its first ad info.
 */
public class AdTemplate {
    /**
     * Starts empty; AdTemplateHelper returns null for an empty or null list.
     */
    public List<AdInfo> adInfoList = new ArrayList<>();
}
