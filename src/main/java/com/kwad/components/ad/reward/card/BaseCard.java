package com.kwad.components.ad.reward.card;

import android.view.ViewGroup;

import com.kwad.sdk.utils.OrientationUtils;

/**
 * Base of the reward cards. Hosts bind through bindCard, which runs the card's bind and then
 * styles it for the orientation of the card's context.
 */
public abstract class BaseCard {

    public abstract ViewGroup getView();

    /**
     * Subclasses call super first; the base keeps nothing.
     */
    protected void bind(CardBindData data) {
    }

    /**
     * No-op by default; cards that lay out differently per orientation override it.
     */
    protected void applyOrientation(boolean portrait) {
    }

    /**
     * Binds the data, then applies the orientation. A card with no view yet (an end card before
     * show()) is bound but not styled.
     */
    public void bindCard(CardBindData data) {
        // The data is bound before styling, so applyOrientation can rely on what bind set.
        bind(data);
        ViewGroup view = getView();
        if (view != null) {
            // Portrait is judged from the view's own context, so the card follows its own window.
            applyOrientation(OrientationUtils.isPortrait(view.getContext()));
        }
    }
}
