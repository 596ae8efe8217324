/*
 * Shows an ad card with logo, icon, name, tags, one or two description lines, an install-try
 * button and a conversion button, and forwards taps to a PlayableListener. bindTo has the base
 * class set up the card root from a stub id and a root id, then finds the child views and wires
 * the clicks. bind builds a RewardCardInfo and bindData fills the views and sets the corner style
 * of the two buttons. The protected id getters, findViews and the tagItemLayout and
 * useCompactLayout fields let a subclass use a different layout or mode.
 */
package com.kwad.components.ad.reward.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.model.RewardCardInfo;
import com.kwad.components.ad.widget.KsAppTagsView;
import com.kwad.components.core.widget.KSCornerButton;
import com.kwad.components.core.widget.KsConvertButton;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;

public class PlayableCard extends PlayableCardBase implements View.OnClickListener {
    protected KsLogoView logoView;
    protected ImageView iconView;
    protected TextView nameView;
    protected KsAppTagsView tagsView;
    protected TextView descView;
    protected TextView desc2View;
    protected KSCornerButton installTryButton;
    protected KsConvertButton actionButton;
    protected View middleDivider;
    protected PlayableListener listener;
    /**
     * Layout inflated for each tag item in the tags view.
     */
    protected int tagItemLayout = R.layout.ksad_reward_apk_info_card_tag_item;
    /**
     * Passed to RewardCardInfo.create when binding.
     */
    protected boolean useCompactLayout = true;

    /**
     * Style 1 rounds every corner of both buttons and shows the divider; style 2 rounds only the
     * outer sides, left button on the left and action button on the right, so they meet as one
     * bar, and hides the divider. Any other value keeps the current corners but still redraws.
     */
    private void applyButtonStyle(int buttonStyle) {
        if (this.installTryButton == null || this.actionButton == null) {
            return;
        }

        if (buttonStyle == 1) {
            this.installTryButton.getCornerConf().setAllCorners(true);
            this.actionButton.getCornerConf().setAllCorners(true);
            if (this.middleDivider != null) {
                this.middleDivider.setVisibility(View.VISIBLE);
            }
        } else if (buttonStyle == 2) {
            this.installTryButton.getCornerConf().setTopLeft(true).setBottomLeft(true).setBottomRight(false).setTopRight(false);
            this.actionButton.getCornerConf().setTopLeft(false).setBottomLeft(false).setBottomRight(true).setTopRight(true);
            if (this.middleDivider != null) {
                this.middleDivider.setVisibility(View.GONE);
            }
        }
        // postInvalidate schedules a redraw so the changed corner config is drawn.
        this.installTryButton.postInvalidate();
        this.actionButton.postInvalidate();
    }

    /**
     * Must run before bind; if the root is missing, findViews returns early and no click listeners
     * are set.
     */
    public void bindTo(ViewGroup parent) {
        super.initCardView(parent, getStubId(), getRootId());
        findViews(this.cardRootView);
        if (this.cardRootView != null) {
            this.cardRootView.setOnClickListener(this);
            this.installTryButton.setOnClickListener(this);
            this.actionButton.setOnClickListener(this);
        }
    }

    protected void bindData(RewardCardInfo cardInfo) {
        // A null installTryButton means the views were not found, so the call is skipped and the
        // card stays empty.
        if (cardInfo == null || this.installTryButton == null) {
            return;
        }

        applyButtonStyle(cardInfo.getButtonStyle());
        this.logoView.bindAdTemplate(cardInfo.getAdTemplate());
        this.nameView.setText(cardInfo.getTitle());
        this.descView.setText(cardInfo.getDescription());
        // Visibility: an empty description hides both lines, compact style shows only the second
        // line, and any other case shows only the first.
        if (this.desc2View != null) {
            this.desc2View.setText(cardInfo.getDescription());
            int descVisibility;
            int desc2Visibility;
            if (TextUtils.isEmpty(cardInfo.getDescription())) {
                descVisibility = View.GONE;
                desc2Visibility = View.GONE;
            } else if (cardInfo.isCompactStyle()) {
                descVisibility = View.GONE;
                desc2Visibility = View.VISIBLE;
            } else {
                descVisibility = View.VISIBLE;
                desc2Visibility = View.GONE;
            }
            this.descView.setVisibility(descVisibility);
            this.desc2View.setVisibility(desc2Visibility);
        } else {
            // no desc2View, use desc only.
            this.descView.setVisibility(TextUtils.isEmpty(cardInfo.getDescription()) ? View.GONE : View.VISIBLE);
        }

        if (this.tagsView != null) {
            this.tagsView.setAppTags(cardInfo.getTags(), this.tagItemLayout);
            // Tags are filled either way but are hidden in compact style.
            this.tagsView.setVisibility(cardInfo.isCompactStyle() ? View.GONE : View.VISIBLE);
        }

        this.actionButton.bindAd(cardInfo.getAdInfo(), cardInfo.getAdTemplate());
        // The icon is drawn with a corner radius of 12.
        KSImageLoader.loadAppIcon(this.iconView, cardInfo.getIconUrl(), cardInfo.getAdTemplate(), 12);
    }

    public void setListener(PlayableListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(CardBindData data) {
        super.bind(data);
        this.bindData(RewardCardInfo.create(data, this.useCompactLayout));
    }

    protected int getStubId() {
        return R.id.ksad_reward_playable_card_stub;
    }

    protected void findViews(ViewGroup root) {
        if (root == null) {
            return;
        }
        this.logoView = (KsLogoView) root.findViewById(R.id.ksad_reward_playable_logo);
        this.iconView = (ImageView) root.findViewById(R.id.ksad_reward_playable_icon);
        this.nameView = (TextView) root.findViewById(R.id.ksad_reward_playable_name);
        this.tagsView = (KsAppTagsView) root.findViewById(R.id.ksad_reward_playable_tags);
        this.descView = (TextView) root.findViewById(R.id.ksad_reward_playable_desc);
        this.desc2View = (TextView) root.findViewById(R.id.ksad_reward_playable_desc2);
        this.installTryButton = (KSCornerButton) root.findViewById(R.id.ksad_reward_playable_install_try);

        this.actionButton = (KsConvertButton) root.findViewById(R.id.ksad_reward_playable_action);
        this.middleDivider = root.findViewById(R.id.ksad_reward_playable_middle_divider);
    }

    protected int getRootId() {
        return R.id.ksad_reward_playable_card_root;
    }

    /**
     * Each call makes the root visible and passes it to onCardClick; without a root, nothing
     * happens and the listener is not called.
     */
    public void showCard() {
        if (this.cardRootView != null) {
            this.cardRootView.setVisibility(View.VISIBLE);
            if (this.listener != null) {
                this.listener.onCardClick(this.cardRootView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.installTryButton)) {
            if (this.listener != null) {
                this.listener.onInstallClick(view);
            }
        } else if (view.equals(this.actionButton)) {
            if (this.listener != null) {
                this.listener.onActionClick(view);
            }
        } else if (view.equals(this.cardRootView)) {
            if (this.listener != null) {
                this.listener.onRootClick(view);
            }
        }
    }

    public interface PlayableListener {
        void onCardClick(View view);

        void onInstallClick(View view);

        void onActionClick(View view);

        void onRootClick(View view);
    }
}
