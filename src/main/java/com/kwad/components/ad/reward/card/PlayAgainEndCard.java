/*
 * Shows an app end card next to a video, either in a given container or in a ViewStub that is
 * inflated on the first show. show() inflates the stub if needed, looks up the views, sizes the
 * card for the current orientation, makes the container visible, posts the entry animation and
 * reports a show event. bind and applyOrientation read views that only show() looks up, so show
 * must run before either. Portrait styling moves the video to the top and keeps its former gravity
 * so restoreVideoGravity can put it back. Taps on the card, action view and download button are
 * routed to the RewardController.
 */
package com.kwad.components.ad.reward.card;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardController;
import com.kwad.components.core.util.ScreenUtils;
import com.kwad.components.core.video.DetailVideoView;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.components.core.widget.KsStyledTextButton;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.report.AdReportManager;
import com.kwad.sdk.core.report.ReportRequest;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.layout.helper.LayoutGravityHelper;
import com.kwad.sdk.utils.OrientationUtils;
import com.kwad.sdk.widget.KSRatingBar;

public class PlayAgainEndCard extends BaseCard implements View.OnClickListener {
    /**
     * Each constructor sets either container or viewStub; container stays null in the stub case
     * until show inflates it.
     */
    private ViewGroup container;
    private ViewStub viewStub;
    private ViewGroup cardView;
    private KsLogoView logoView;
    private ImageView appIconView;
    private TextView titleView;
    private KSRatingBar ratingBar;
    private TextView countView;
    private TextView descView;
    private KsStyledTextButton downloadButton;
    private TextView actionView;
    private AdTemplate adTemplate;
    private DetailVideoView videoView;
    /**
     * Integer.MIN_VALUE marks that no video gravity has been saved yet, so restoreVideoGravity
     * leaves the video alone until portrait styling has run.
     */
    private int savedVideoGravity = Integer.MIN_VALUE;
    private RewardController rewardController;

    /**
     * Nothing is looked up here; views are found on the first show.
     */
    public PlayAgainEndCard(AdTemplate template, RewardController controller, ViewGroup container, DetailVideoView videoView) {
        this.adTemplate = template;
        this.container = container;
        this.rewardController = controller;
        this.videoView = videoView;
    }

    public PlayAgainEndCard(AdTemplate template, RewardController controller, ViewStub viewStub, DetailVideoView videoView) {
        this.adTemplate = template;
        this.viewStub = viewStub;
        this.rewardController = controller;
        this.videoView = videoView;
    }

    /**
     * A width of 0 means the card has not been laid out yet, so nothing is animated; this is why
     * show posts the call instead of running it directly.
     */
    private void showWithAnimation(final View view) {
        if (view == null || view.getWidth() == 0) {
            return;
        }

        // In portrait the card is made visible before the animator over card and video runs; a
        // null animator leaves it shown without motion.
        if (OrientationUtils.isPortrait(view.getContext())) {
            view.setVisibility(View.VISIBLE);
            Animator animator = EndCardAnimators.createPortraitAnimator(this.adTemplate, this.cardView, this.videoView);
            if (animator != null) {
                animator.start();
            }
        } else {
            // In landscape only MarginLayoutParams can carry the off-screen offset; with any other
            // params the card's visibility is left unchanged.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;

                // Start off-screen to the right before sliding in.
                marginParams.rightMargin = -view.getWidth();
                this.cardView.setLayoutParams(marginParams);

                // The animator is built after the negative right margin is set, so it starts from
                // the off-screen position.
                Animator animator = EndCardAnimators.createLandscapeAnimator(this.adTemplate, this.videoView, view);
                view.setVisibility(View.VISIBLE);
                if (animator != null) {
                    animator.start();
                }
            }
        }
    }

    /**
     * Portrait gives a full-width card with a fixed height from resources; landscape gives half
     * the screen width at full height, e.g. a 1920 px wide screen makes the card 960 px wide.
     */
    private void updateLayoutSize() {
        if (this.cardView == null) {
            return;
        }
        boolean portrait = OrientationUtils.isPortrait(this.cardView.getContext());
        // A card without layout params keeps its size.
        if (this.cardView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = this.cardView.getLayoutParams();
            if (portrait) {
                int height = this.cardView
                        .getResources()
                        .getDimensionPixelSize(R.dimen.ksad_play_again_end_height_with_logo);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
            } else {
                layoutParams.width = ScreenUtils.getScreenWidth(this.cardView.getContext()) / 2;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            this.cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A tap on the card body, outside the two buttons, reaches onClick through the listener on
     * cardView.
     */
    private void findViews() {
        this.cardView = (ViewGroup) this.container.findViewById(R.id.ksad_play_again_end_card);
        this.logoView = (KsLogoView) this.container.findViewById(R.id.ksad_play_again_end_logo);
        this.appIconView = (ImageView) this.container.findViewById(R.id.ksad_play_again_end_icon);
        this.titleView = (TextView) this.container.findViewById(R.id.ksad_play_again_end_title);
        this.ratingBar = (KSRatingBar) this.container.findViewById(R.id.ksad_play_again_end_score);
        this.countView = (TextView) this.container.findViewById(R.id.ksad_play_again_end_count);
        this.descView = (TextView) this.container.findViewById(R.id.ksad_play_again_end_desc);
        this.downloadButton = (KsStyledTextButton) this.container.findViewById(R.id.ksad_play_again_end_btn_download);
        this.actionView = (TextView) this.container.findViewById(R.id.ksad_play_again_end_btn_action);

        this.cardView.setOnClickListener(this);
        this.actionView.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
    }

    @Override
    public ViewGroup getView() {
        return this.container;
    }

    /**
     * Needs findViews to have run, since it uses logoView, cardView and the text views directly.
     */
    @Override
    public void bind(CardBindData data) {
        super.bind(data);
        AdTemplate template = data.getAdTemplate();
        this.logoView.bindAdTemplate(template);

        // The card reads ad data only through EndCardInfo. fromAdInfo returns null when the ad
        // info is null, and the card is then left unfilled.
        AdInfo adInfo = AdTemplateHelper.getAdInfo(template);
        // The card reads ad data only through EndCardInfo; a null result leaves the card unfilled
        // apart from the logo.
        EndCardInfo cardInfo = EndCardInfo.fromAdInfo(adInfo);
        if (cardInfo == null) {
            return;
        }
        this.titleView.setText(cardInfo.getTitle());
        this.countView.setText(cardInfo.getCountText());
        this.descView.setText(cardInfo.getDescText());
        this.downloadButton.setText(AdInfoHelper.getActionText(adInfo));
        boolean downloadAd = AdInfoHelper.isDownloadAd(adInfo);
        boolean portrait = OrientationUtils.isPortrait(this.cardView.getContext());

        Resources resources = this.cardView.getResources();
        ViewGroup.LayoutParams iconParams = this.appIconView.getLayoutParams();
        // 18 is the radius used when the icon has no layout params; its size is then left as it
        // is.
        int iconRadius = 18;
        if (iconParams != null) {
            // Size and radius follow orientation and ad type: landscape uses the horizontal size
            // with radius 14, a portrait download ad uses the download size with radius 24, and
            // other portrait ads use the plain size with radius 18.
            int iconSize = (portrait)
                    ? (downloadAd)
                    ? resources.getDimensionPixelSize(R.dimen.ksad_play_again_end_icon_size_download)
                    : resources.getDimensionPixelSize(R.dimen.ksad_play_again_end_icon_size)
                    : resources.getDimensionPixelSize(R.dimen.ksad_play_again_end_icon_size_horizontal);
            iconRadius = (!portrait)
                    ? 14
                    : (downloadAd) ? 24 : 18;
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            this.appIconView.setLayoutParams(iconParams);
        }
        KSImageLoader.loadAppIcon(this.appIconView, cardInfo.getIconUrl(), template, iconRadius);

        // Rating and count are only re-shown in portrait download ads; landscape download ads keep
        // whatever visibility they had.
        if (portrait && downloadAd) {
            // A negative score hides the rating bar; any score of 0 or more is passed to setStar.
            if (cardInfo.getScore() < 0.0f) {
                this.ratingBar.setVisibility(View.GONE);
            } else {
                this.ratingBar.setVisibility(View.VISIBLE);
                this.ratingBar.setStar(cardInfo.getScore());
            }

            // Only a null count hides the count view; an empty string still leaves it visible.
            if (cardInfo.getCountText() == null) {
                this.countView.setVisibility(View.GONE);
            } else {
                this.countView.setVisibility(View.VISIBLE);
                this.countView.setText(cardInfo.getCountText());
            }
        }
        // Ads that are not downloads never show a rating or count, in either orientation.
        if (!downloadAd) {
            this.countView.setVisibility(View.GONE);
            this.ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs cardView, so findViews must have run first.
     */
    @Override
    protected void applyOrientation(boolean portrait) {
        Resources resources = this.cardView.getResources();

        ViewGroup.LayoutParams layoutParams = this.cardView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = (layoutParams instanceof ViewGroup.MarginLayoutParams)
                ? (ViewGroup.MarginLayoutParams) layoutParams
                : null;

        if (portrait) {
            if (marginParams != null) {
                marginParams.bottomMargin = this.getView()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.ksad_play_again_end_animate_margin);
            }
            // In portrait the card gets a white background and a bottom margin from resources.
            this.cardView.setBackgroundColor(Color.WHITE);

            this.titleView.setTextColor(resources.getColor(R.color.ksad_play_again_title_text_color));
            this.descView.setTextColor(resources.getColor(R.color.ksad_play_again_desc_text_color));

            // The video's current gravity is saved before being replaced, so restoreVideoGravity
            // can put it back. Running portrait styling twice saves the replaced value.
            this.savedVideoGravity = LayoutGravityHelper.getGravity(this.videoView);
            LayoutGravityHelper.setGravity(this.videoView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            // Landscape styling leaves the video gravity alone, so restoreVideoGravity only has an
            // effect after portrait styling.
            if (marginParams != null) {
                marginParams.bottomMargin = 0;
            }

            this.titleView.setTextColor(resources.getColor(R.color.ksad_play_again_title_text_color_horizontal));
            this.descView.setTextColor(resources.getColor(R.color.ksad_play_again_desc_text_color_horizontal));

            int backgroundColor = resources.getColor(R.color.ksad_play_again_horizontal_bg);
            this.cardView.setBackgroundColor(backgroundColor);
        }

        // The params are set again so the margin change takes effect; cards without
        // MarginLayoutParams skip this.
        if (marginParams != null) {
            this.cardView.setLayoutParams(marginParams);
        }
    }

    public void show() {
        // Once the stub is inflated, container is no longer null, so a later show reuses it.
        if (this.container == null && this.viewStub != null) {
            this.container = (ViewGroup) this.viewStub.inflate();
            findViews();
        }

        // With the container constructor, the views are looked up on the first show.
        if (this.logoView == null) {
            findViews();
        }

        if (this.container != null) {
            updateLayoutSize();
            this.container.setVisibility(View.VISIBLE);
            // The animation is posted so it runs after the container is made visible, when the
            // card may have a width.
            this.container.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            PlayAgainEndCard.this.showWithAnimation(PlayAgainEndCard.this.cardView);
                        }
                    });

            // Each call with a container sends a show report, so calling show twice reports twice.
            ReportRequest.ClientParams clientParams = new ReportRequest.ClientParams();
            clientParams.elementType = 205;
            AdReportManager.reportAdElementShow(this.adTemplate, 164, clientParams, null);
        }
    }

    /**
     * Only hides the container; the video's gravity is not restored here, and restoreVideoGravity
     * has to be called separately.
     */
    public void hide() {
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
        }
    }

    public void restoreVideoGravity() {
        // Does nothing until portrait styling has saved a gravity, or when there is no video view.
        if (this.videoView != null && this.savedVideoGravity != Integer.MIN_VALUE) {
            LayoutGravityHelper.setGravity(this.videoView, this.savedVideoGravity);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the action view also sends a click report; the card body and download button both
        // go to onAdClick, differing only in the last argument.
        if (view.equals(this.actionView)) {
            this.rewardController.onEndCardAction();
            AdReportManager.reportAdElementClick(this.adTemplate, 164);
        } else if (view.equals(this.cardView)) {
            this.rewardController.onAdClick(view.getContext(), 2, 2);
        } else if (view.equals(this.downloadButton)) {
            this.rewardController.onAdClick(view.getContext(), 2, 1);
        }
    }

    /**
     * Reads the shown ad fields once, at bind time, so later changes to the ad info do not reach
     * the card.
     */
    private static class EndCardInfo {
        private String title;
        private String descText;
        private String iconUrl;
        private float score;
        private String countText;

        public static EndCardInfo fromAdInfo(AdInfo adInfo) {
            // A null ad info yields null, which bind treats as nothing to show.
            if (adInfo == null) {
                return null;
            }
            EndCardInfo cardInfo = new EndCardInfo();
            cardInfo.title = AdInfoHelper.getAdTitle(adInfo);
            cardInfo.descText = AdInfoHelper.getAdDescription(adInfo);
            cardInfo.iconUrl = AdInfoHelper.getAppIconUrl(adInfo);
            cardInfo.score = AdInfoHelper.getAppScore(adInfo);
            cardInfo.countText = AdInfoHelper.getDownloadCountText(adInfo);
            return cardInfo;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public float getScore() {
            return this.score;
        }

        public String getCountText() {
            return this.countText;
        }

        public String getDescText() {
            return this.descText;
        }
    }
}
