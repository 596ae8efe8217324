/*
 * Callbacks for the play-again prompt: replay the ad or exit.
 */
package com.kwad.components.ad.reward.listener;

public interface PlayAgainListener {
    void onPlayAgainClick();

    void onExitClick();
}
