/*
 * Fills an order card that already sits inside a parent view with a product's icon, title, coupon
 * labels, price and logo, and forwards taps on its buy button, icon and text area to a
 * CardActionListener. The constructor looks up every child view from the parent at once, then bind
 * reads the product from the template's ad info and passes it to bindProduct. Coupon labels are
 * built later, in a runnable posted to the coupon list, so CouponListener hears of them only after
 * bind has returned. The coupon listener has to be set before bind to get that callback.
 */
package com.kwad.components.ad.reward.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.ad.config.AdConfig;
import com.kwad.components.ad.reward.config.RewardConfig;
import com.kwad.components.ad.reward.widget.KSCouponLabelTextView;
import com.kwad.components.ad.widget.KsPriceView;
import com.kwad.components.core.util.ViewStyleHelper;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.components.core.widget.ViewStyleConfig;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.kwad.sdk.utils.OrientationUtils;
import com.kwad.sdk.utils.StringUtils;

/**
 * The fields hold the views found in the parent and the two listeners; either listener may be
 * null, in which case its events are dropped.
 */
public class OrderCard extends BaseCard implements View.OnClickListener {
    private ViewGroup rootView;
    private KSCornerImageView iconView;
    private TextView titleView;
    private LinearLayout couponList;
    private KsPriceView priceView;
    private TextView buyButton;
    private View textArea;
    private KSCornerImageView kwaiLogoView;
    private CouponListener couponListener;
    private ViewGroup parentView;
    private CardActionListener actionListener;

    /**
     * Views are looked up here, so the parent must already hold the order layout; a missing buy
     * button, icon or text area id throws a NullPointerException in initViews.
     */
    public OrderCard(ViewGroup parent, CardActionListener listener) {
        this.parentView = parent;
        this.actionListener = listener;
        initViews();
    }

    /**
     * Inflating against the list with attachToRoot false lets the parent's type supply layout
     * params while leaving the caller to add the view itself.
     */
    private View createCouponView(Context context, CouponInfo couponInfo, ViewGroup parent) {
        KSCouponLabelTextView labelView = (KSCouponLabelTextView)
                LayoutInflater.from(context).inflate(R.layout.ksad_reward_order_card_coupon, parent, false);
        labelView.setText(couponInfo.getDisplayName());
        return labelView;
    }

    /**
     * Icon, title, price and logo are set at once; only the coupon labels wait for the posted
     * runnable, so onCouponsBound runs synchronously on an empty list and asynchronously
     * otherwise.
     */
    private void bindProduct(final AdProductInfo product, AdTemplate template) {
        KSImageLoader.loadImage(this.iconView, product.getIcon(), template);
        this.titleView.setText(product.getName());
        // With no coupons the list is hidden and the listener is told straight away, so callers
        // get exactly one callback either way.
        if (product.isCouponListEmpty()) {
            this.couponList.setVisibility(View.GONE);
            if (this.couponListener != null) {
                this.couponListener.onCouponsBound();
            }
        } else {
            this.couponList.setVisibility(View.VISIBLE);
            // Labels are appended to whatever the list already holds; it is not cleared here, so
            // binding twice adds a second set of labels.
            this.couponList.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (CouponInfo couponInfo : product.getCouponList()) {
                                View couponView = OrderCard.this.createCouponView(
                                        OrderCard.this.couponList.getContext(), couponInfo, OrderCard.this.couponList);
                                ViewGroup.LayoutParams layoutParams = couponView.getLayoutParams();
                                if (layoutParams == null) {
                                    // Each label is as wide as its text and as tall as the list.
                                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                } else {
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                                OrderCard.this.couponList.addView(couponView, layoutParams);

                                // The label style is read from config and applied to the whole
                                // list after each label is added, so every label ends up styled.
                                int couponStyle = RewardConfig.getCouponLabelStyle();
                                ViewStyleHelper.applyStyle(new ViewStyleConfig(couponStyle), OrderCard.this.couponList);
                            }
                            if (OrderCard.this.couponListener != null) {
                                if (OrderCard.this.couponList.getChildCount() > 0) {
                                    // Posting on the first label delays the callback by one more
                                    // turn of the message queue, after the labels were added in
                                    // this runnable.
                                    OrderCard.this.couponList.getChildAt(0).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            OrderCard.this.couponListener.onCouponsBound();
                                        }
                                    });
                                } else {
                                    // The product's coupon list gave no labels, so there is
                                    // nothing to wait for and the listener is told at once.
                                    OrderCard.this.couponListener.onCouponsBound();
                                }
                            }
                        }
                    });
        }

        this.priceView.setPrice(product.getPrice(), product.getOriginPrice());

        // A logo is loaded only when the config gives a non-empty URL; otherwise the logo view is
        // left as it was.
        String logoUrl = AdConfig.getOrderLogoUrl();
        if (!StringUtils.isEmpty(logoUrl)) {
            KSImageLoader.loadImage(this.kwaiLogoView, logoUrl, template);
        }
    }

    private void initViews() {
        this.rootView = (ViewGroup) this.parentView.findViewById(R.id.ksad_reward_order_root);
        this.iconView = (KSCornerImageView) this.parentView.findViewById(R.id.ksad_reward_order_icon);
        this.titleView = (TextView) this.parentView.findViewById(R.id.ksad_reward_order_title);
        this.couponList = (LinearLayout) this.parentView.findViewById(R.id.ksad_reward_order_coupon_list);
        this.priceView = (KsPriceView) this.parentView.findViewById(R.id.ksad_reward_order_price);
        this.buyButton = (TextView) this.parentView.findViewById(R.id.ksad_reward_order_btn_buy);
        this.textArea = this.parentView.findViewById(R.id.ksad_reward_order_text_area);
        this.kwaiLogoView = (KSCornerImageView) this.parentView.findViewById(R.id.ksad_reward_order_kwai_logo);
        this.buyButton.setText(AdConfig.getOrderBuyText());
        this.buyButton.setOnClickListener(this);
        this.iconView.setOnClickListener(this);
        this.textArea.setOnClickListener(this);

        Context context = this.parentView.getContext();
        // In landscape, the parent's width comes from a dimension resource, but only when its
        // params are FrameLayout params; any other params keep their width.
        if (!OrientationUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = this.parentView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                layoutParams.width =
                        context.getResources().getDimensionPixelSize(
                                R.dimen.ksad_reward_follow_card_width_horizontal);
                this.parentView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public ViewGroup getView() {
        return this.rootView;
    }

    public void setListener(CouponListener listener) {
        this.couponListener = listener;
    }

    /**
     * The base class binds first; then the product is read from the template's ad info and shown.
     */
    @Override
    public void bind(CardBindData data) {
        super.bind(data);
        bindProduct(AdInfoHelper.getProductInfo(AdTemplateHelper.getAdInfo(data.getAdTemplate())), data.getAdTemplate());
    }

    @Override
    public void onClick(View view) {
        // Without an action listener, every tap on the card is ignored.
        if (this.actionListener == null) {
            return;
        }

        if (view.equals(this.buyButton)) {
            this.actionListener.onBuyClick();
        } else if (view.equals(this.iconView)) {
            this.actionListener.onIconClick();
        } else if (view.equals(this.textArea)) {
            this.actionListener.onTextAreaClick();
        }
    }

    public interface CouponListener {
        void onCouponsBound();
    }
}
