package com.kwad.components.ad.reward.card;

import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * What a card is bound to: the ad currently shown.
 */
public class CardBindData {
    /**
     * Fixed at construction; another ad needs a new CardBindData.
     */
    private final AdTemplate adTemplate;

    public CardBindData(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    public AdTemplate getAdTemplate() {
        return this.adTemplate;
    }
}
