package com.kwad.components.ad.reward.card;

import android.view.View;
import android.view.ViewStub;
import android.view.ViewGroup;

/**
 * Card whose root is either inflated from a ViewStub in the parent or already there under a root
 * id. cardRootView stays null when the parent holds neither.
 */
public abstract class PlayableCardBase extends BaseCard {
    protected ViewGroup cardRootView;

    protected void initCardView(ViewGroup parent, int stubId, int rootId) {
        if (parent == null) {
            return;
        }
        View stub = parent.findViewById(stubId);
        // A ViewStub inflates only once and then leaves the parent, so a later call finds the root
        // id instead.
        if (stub instanceof ViewStub) {
            this.cardRootView = (ViewGroup) ((ViewStub) stub).inflate();
        } else {
            this.cardRootView = (ViewGroup) parent.findViewById(rootId);
        }
    }

    @Override
    public ViewGroup getView() {
        return this.cardRootView;
    }
}
