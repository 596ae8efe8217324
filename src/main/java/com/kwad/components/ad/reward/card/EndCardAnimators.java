package com.kwad.components.ad.reward.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.components.core.video.DetailVideoView;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * Entry animations of the end card. Both return null when there is nothing to animate.
 */
class EndCardAnimators {
    private static final long DURATION = 300;

    /**
     * Portrait: the card slides up from below its own bottom edge; the video stays where the
     * portrait styling put it.
     */
    static Animator createPortraitAnimator(AdTemplate template, ViewGroup card, DetailVideoView video) {
        if (card == null) {
            return null;
        }
        // Starts one card height below its place; a card not yet laid out has height 0 and does
        // not move. The caller starts the animator.
        return ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, card.getHeight(), 0f).setDuration(DURATION);
    }

    /**
     * Landscape: the card's right margin goes from its current value (minus its width, set by the
     * caller) back to 0, so it slides in from the right edge.
     */
    static Animator createLandscapeAnimator(AdTemplate template, DetailVideoView video, final View card) {
        // Margins need MarginLayoutParams; any other params give null.
        if (card == null || !(card.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        // For example, a right margin of -720 runs to 0 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, 0).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.rightMargin = (Integer) animation.getAnimatedValue();
                // Setting the params again requests a layout; changing the field alone would not
                // move the card.
                card.setLayoutParams(params);
            }
        });
        return animator;
    }
}
