/*
 * Binds the reward-ad cards and the play-again dialog to their layouts under Robolectric, then
 * checks the text they show, the visibility and layout changes they make, and the callbacks and
 * reports their buttons fire. setUp builds a bare activity whose content is a FrameLayout root,
 * fills one AdInfo with a title, a download flag and a product with one coupon, and wraps it in a
 * template and CardBindData. Because data holds that same AdInfo, a test can change a field such
 * as buttonStyle and bind again to reach the other style. Callbacks are recorded as strings in
 * calls, and their order is asserted.
 */
package com.kwad.components.ad.reward.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardController;
import com.kwad.components.ad.reward.listener.PlayAgainListener;
import com.kwad.components.core.video.DetailVideoView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.report.AdReportManager;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardCardsTest {
    private Activity activity;
    private FrameLayout root;
    private final List<String> calls = new ArrayList<>();
    private final AdInfo adInfo = new AdInfo();
    private CardBindData data;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // The report list is static, so it is emptied before each test for exact comparisons.
        AdReportManager.reports.clear();
        adInfo.title = "Puzzle Game";
        adInfo.downloadAd = true;
        adInfo.productInfo = new AdProductInfo();
        adInfo.productInfo.name = "Shoes";
        adInfo.productInfo.price = "99";
        // One coupon, so the order card's coupon list must end up with exactly one child.
        adInfo.productInfo.couponList.add(new CouponInfo("10 off"));
        AdTemplate template = new AdTemplate();
        template.adInfoList.add(adInfo);
        // Every test binds this wrapper; changes made later to adInfo show up in the next
        // bindCard.
        data = new CardBindData(template);
    }

    /**
     * Looks up under root, so it finds views in any layout inflated into or added to root.
     */
    private TextView text(int id) {
        return (TextView) root.findViewById(id);
    }

    @Test
    public void orderCardShowsProductAndBuyCallsBack() {
        LayoutInflater.from(activity).inflate(R.layout.ksad_reward_order_card, root);
        OrderCard card = new OrderCard(root, new CardActionListener() {
            public void onBuyClick() { calls.add("buy"); }
            public void onIconClick() { calls.add("icon"); }
            public void onTextAreaClick() { calls.add("text"); }
        });
        card.setListener(() -> calls.add("coupons"));
        card.bindCard(data);
        // Runs anything the binding posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shoes", text(R.id.ksad_reward_order_title).getText().toString());
        // The price is shown with a "¥" prefix: "99" becomes "¥99".
        assertEquals("¥99", text(R.id.ksad_reward_order_price).getText().toString());
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.ksad_reward_order_coupon_list)).getChildCount());
        text(R.id.ksad_reward_order_btn_buy).performClick();
        // By the time the click returns, the coupon listener must have fired once, before the buy
        // callback; the icon and text-area callbacks not at all.
        assertEquals(Arrays.asList("coupons", "buy"), calls);
    }

    @Test
    public void playAgainDialogButtonsReachListener() {
        PlayAgainDialog dialog = new PlayAgainDialog(LayoutInflater.from(activity), root);
        // Added to root so that root.findViewById reaches the dialog's buttons.
        root.addView(dialog.getView());
        dialog.setListener(new PlayAgainListener() {
            public void onPlayAgainClick() { calls.add("again"); }
            public void onExitClick() { calls.add("exit"); }
        });
        root.findViewById(R.id.ksad_play_again_btn_action).performClick();
        root.findViewById(R.id.ksad_play_again_btn_exit).performClick();
        assertEquals(Arrays.asList("again", "exit"), calls);
    }

    @Test
    public void endCardShowsBindsReportsAndHides() {
        ViewStub stub = new ViewStub(activity, R.layout.ksad_play_again_end_card);
        root.addView(stub);
        DetailVideoView video = new DetailVideoView(activity);
        // The video starts as match-parent (-1, -1) and centred, so the gravity check below shows
        // that the card changed it.
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        RewardController controller = new RewardController();
        PlayAgainEndCard card = new PlayAgainEndCard(data.getAdTemplate(), controller, stub, video);

        card.show();
        // A bind with an empty template followed by a bind with data: the title shown must come
        // from the later bind.
        card.bindCard(new CardBindData(new AdTemplate()));
        card.bindCard(data);
        assertEquals("Puzzle Game", text(R.id.ksad_play_again_end_title).getText().toString());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) video.getLayoutParams()).gravity);

        text(R.id.ksad_play_again_end_btn_download).performClick();
        text(R.id.ksad_play_again_end_btn_action).performClick();
        // The download button reaches the controller's onAdClick and the action button its
        // onEndCardAction, in that order, with one show and one click report.
        assertEquals(Arrays.asList("onAdClick:2:1", "onEndCardAction"), controller.calls);
        assertEquals(Arrays.asList("show:164:205", "click:164"), AdReportManager.reports);

        card.hide();
        assertEquals(View.GONE, card.getView().getVisibility());
    }

    @Test
    public void playableCardBindsBothStylesAndButtonsCallBack() {
        ViewStub stub = new ViewStub(activity, R.layout.ksad_reward_playable_card);
        // The card finds its stub by this id under root in bindTo.
        stub.setId(R.id.ksad_reward_playable_card_stub);
        root.addView(stub);
        PlayableCard card = new PlayableCard();
        card.bindTo(root);
        card.setListener(new PlayableCard.PlayableListener() {
            public void onCardClick(View view) { calls.add("card"); }
            public void onInstallClick(View view) { calls.add("install"); }
            public void onActionClick(View view) { calls.add("action"); }
            public void onRootClick(View view) { calls.add("root"); }
        });
        View divider = root.findViewById(R.id.ksad_reward_playable_middle_divider);

        card.bindCard(data);
        assertEquals(View.VISIBLE, divider.getVisibility());
        // Changed in place on the shared AdInfo; with buttonStyle 2 the rebind must hide the
        // middle divider it showed before.
        adInfo.buttonStyle = 2;
        card.bindCard(data);
        assertEquals(View.GONE, divider.getVisibility());
        assertEquals("Puzzle Game", text(R.id.ksad_reward_playable_name).getText().toString());

        root.findViewById(R.id.ksad_reward_playable_install_try).performClick();
        root.findViewById(R.id.ksad_reward_playable_action).performClick();
        card.showCard();
        assertEquals(Arrays.asList("install", "action", "card"), calls);
        // isShown needs the card's view and all its parents visible and attached, so showCard must
        // have made the inflated card visible.
        assertTrue(card.getView().isShown());
    }

    @Test
    public void playableCardWithoutDividerBindsBothStyles() {
        LayoutInflater.from(activity).inflate(R.layout.ksad_reward_playable_card, root);
        View divider = root.findViewById(R.id.ksad_reward_playable_middle_divider);
        ((ViewGroup) divider.getParent()).removeView(divider);
        PlayableCard card = new PlayableCard();
        card.bindTo(root);
        card.bindCard(data);
        adInfo.buttonStyle = 2;
        card.bindCard(data);
        assertEquals("Puzzle Game", text(R.id.ksad_reward_playable_name).getText().toString());
    }
}
