package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of an ad the cards show; read through AdInfoHelper.
 */
public class AdInfo {
    public String title;
    public String description;
    public String appIconUrl;
    /**
     * 0..5; negative means no score.
     */
    public float appScore = -1f;
    /**
     * e.g. "1.2M downloads"; null when unknown.
     */
    public String downloadCountText;
    public String actionText;
    /**
     * true for an app download ad, false for a landing-page ad.
     */
    public boolean downloadAd;
    /**
     * Playable card button style: 1 separate, 2 joined.
     */
    public int buttonStyle = 1;
    /**
     * Starts empty; a null assigned later reaches RewardCardInfo.getTags as null.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Set for an e-commerce ad.
     */
    public AdProductInfo productInfo;
}
