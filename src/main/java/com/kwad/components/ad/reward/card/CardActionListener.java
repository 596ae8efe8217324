/*
 * Callbacks for taps on a card's buy button, icon and text area.
 */
package com.kwad.components.ad.reward.card;

public interface CardActionListener {
    void onBuyClick();

    void onIconClick();

    void onTextAreaClick();
}
