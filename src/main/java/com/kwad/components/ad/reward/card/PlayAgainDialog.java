/*
 * Inflates a dialog with a play-again button and an exit button and passes taps on either one to a
 * PlayAgainListener set through setListener.
 */
package com.kwad.components.ad.reward.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.components.ad.reward.listener.PlayAgainListener;
import com.kwad.components.core.widget.KsStyledTextButton;
import com.kwad.sdk.R;

public class PlayAgainDialog extends BaseCard implements View.OnClickListener {
    private ViewGroup dialogView;
    private KsStyledTextButton playAgainButton;
    private View exitView;
    private PlayAgainListener listener;

    public PlayAgainDialog(LayoutInflater inflater, ViewGroup parent) {
        // The dialog is inflated but not attached, so the caller must add getView() to a parent
        // itself.
        this.dialogView = (ViewGroup) inflater.inflate(R.layout.ksad_play_again_dialog, parent, false);
        findViews();
    }

    private void findViews() {
        this.playAgainButton = (KsStyledTextButton) this.dialogView.findViewById(R.id.ksad_play_again_btn_action);
        this.exitView = this.dialogView.findViewById(R.id.ksad_play_again_btn_exit);

        this.playAgainButton.setOnClickListener(this);
        this.exitView.setOnClickListener(this);
    }

    @Override
    public ViewGroup getView() {
        return this.dialogView;
    }

    public void setListener(PlayAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are dropped, not queued.
        if (this.listener == null) {
            return;
        }
        if (view.equals(this.playAgainButton)) {
            this.listener.onPlayAgainClick();
        } else if (view.equals(this.exitView)) {
            this.listener.onExitClick();
        }
    }
}
