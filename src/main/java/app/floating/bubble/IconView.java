/*
 * Floating icon view that inflates a layout holding the icon image and four red-dot images, sizes
 * the icon from IconConfig or the layout, and hands touches to a BubbleView strategy after
 * notifying its listeners. Timed effects such as dimming, fading, auto-hide, hide notification and
 * deferred hide go through one handler on a looper obtained from FrameworkEnv. The edge set by
 * setEdge picks which red dot shows and is passed to both listeners. Either listener may be null
 * and is checked before each use.
 */
package app.floating.bubble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import app.sdk.internal.core.common.anim.AnimationHelper;
import base.common.log.Logger2;
import app.sdk.internal.core.common.thread.TaskExecutor;
import app.sdk.internal.core.common.util.DisplayUtil;
import app.sdk.internal.core.common.util.res.ResourceLookup;
import app.menu.icon.IconConfig;

/**
 * Icon View
 */
public class IconView extends LinearLayout implements FloatIcon {

    /**
     * Codes for this view's handler; each maps to one branch of handleMessage.
     */
    private static final int MSG_DIM_ICON = 0x01;
    private static final int MSG_FADE_OUT = 0x01c0;
    private static final int MSG_AUTO_HIDE = 0x0700;
    private static final int MSG_HIDE_ICON = -1;
    private static final int MSG_NOTIFY = 0x0380;
    /**
     * Icon size in pixels; the layout's size unless IconConfig gives both dimensions as positive
     * dp values.
     */
    private int iconWidth;
    private int iconHeight;
    private Bitmap iconBitmap;
    /**
     * Scratch array filled by getLocationInWindow in fadeOut.
     */
    private int[] iconLocation = new int[2];
    private View container;
    private BubbleView touchStrategy;
    private ImageView iconImage;
    private ImageView redLeft;
    private ImageView redRight;
    private ImageView redUp;
    private ImageView redDown;
    private TaskExecutor executor;
    /**
     * Animator from the last playFade, kept so stopAnimation can cancel it.
     */
    private Animator fadeAnimator;

    @Nullable
    private IconActionListener listener;
    private IconHideListener hideListener;
    /**
     * Set by playFade and cleared only by stopAnimation, so a second playFade does nothing until
     * stopAnimation runs.
     */
    private boolean animating;

    /**
     * When true, a press starts rotateAnimation on the icon image; cancelAll clears it on release.
     */
    private boolean rotateEnabled = false;

    /**
     * Built once by initRotateAnimation and reused for every press.
     */
    private Animation rotateAnimation;

    // 所在屏幕边缘，取值 0 到 3
    private int edge = 0;

    /**
     * Runs on the looper that FrameworkEnv.getInstance().getLooper(0) returns, which may not be the
     * main looper.
     */
    private Handler handler = new Handler(
            FrameworkEnv.getInstance().getLooper(0)) {
        // MSG_HIDE_ICON acts only when obj is a FloatIcon; a message without one is dropped.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIM_ICON:
                    dimIcon();
                    break;
                case MSG_AUTO_HIDE:
                    onAutoHide();
                    break;
                case MSG_NOTIFY:
                    notifyHide();
                    break;
                case MSG_FADE_OUT:
                    fadeOut();
                    break;
                case MSG_HIDE_ICON:
                    if (msg.obj instanceof FloatIcon) {
                        hideIcon((FloatIcon) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates into this LinearLayout, then sets the container and image to the same final size
     * and prepares the spin animation.
     */
    public IconView(Context context, BubbleView touchStrategy) {
        super(context);
        this.executor = TaskExecutor.getInstance();
        this.touchStrategy = touchStrategy;

        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);

        container = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon"));
        redLeft = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_icon_redd"));
        // The inflated container size is read first so it stands when the config is incomplete.
        this.iconWidth = container.getLayoutParams().width;
        this.iconHeight = container.getLayoutParams().height;

        int confWidth = IconConfig.getInstance().getIconWidth();
        int confHeight = IconConfig.getInstance().getIconHeight();
        if (confWidth > 0 && confHeight > 0) {
            this.iconWidth = DisplayUtil.dp(getContext(), confWidth);
            this.iconHeight = DisplayUtil.dp(getContext(), confHeight);
        }

        // Container and image get the same size so the image fills its frame.
        container.getLayoutParams().width = iconWidth;
        container.getLayoutParams().height = iconHeight;

        iconImage.getLayoutParams().width = iconWidth;
        iconImage.getLayoutParams().height = iconHeight;

        initRotateAnimation();
    }

    /**
     * Restores full image alpha, then reports the current edge and the icon carried by the message
     * to the action listener as a click.
     */
    private void hideIcon(FloatIcon view) {
        iconImage.setAlpha(1f);
        Logger2.info("YSDK_ICON_VIEW", "hideIcon edge : " + this.edge);
        if (listener != null) {
            listener.onIconClick(edge, view);
        }
    }

    /**
     * Builds once an endless linear spin about the image centre, one turn per 800 ms, from 359
     * down to 0 degrees, so it turns counterclockwise.
     */
    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void onAutoHide() {
        notifyHide();
    }

    /**
     * Fades the whole view from 0.35 to 0 alpha over 300 ms; this animator is not stored in
     * fadeAnimator, so stopAnimation does not cancel it.
     */
    private void fadeOut() {
        getLocationInWindow(iconLocation);

        Animator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.35f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reports the edge to the hide listener; if onHide throws IllegalArgumentException the
     * listener is told to cancel instead, and other exceptions are not caught.
     */
    private void notifyHide() {
        try {
            if (hideListener != null) {
                hideListener.onHide(edge, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (hideListener != null) {
                hideListener.cancel();
            }
        }
    }

    /**
     * Dims only the image to half opacity over 300 ms and, through fillAfter, holds it there until
     * the image's animation is cleared, as cancelAll does.
     */
    private void dimIcon() {
        AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        iconImage.startAnimation(aa);
    }

    /**
     * Sets the image on the main thread, posting through TaskExecutor from any other thread; the
     * posted task reads the field when it runs, so a newer bitmap set in between is the one shown.
     */
    private void refreshBitmap() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                executor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        } catch (Exception e) {
            Logger2.exception("YSDK_ICON_VIEW", e);
        }
    }

    /**
     * Shows only the dot for the current edge and hides the rest: edge 0 shows the right dot, 2
     * the lower, 3 the upper, and any other value, 1 included, the left.
     */
    private void updateRedPoint() {
        ImageView visibleRedPoint;
        if (edge == 2 || edge == 3) {
            redLeft.setVisibility(View.INVISIBLE);
            redRight.setVisibility(View.INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(View.INVISIBLE);
                visibleRedPoint = redDown;
            } else {
                redDown.setVisibility(View.INVISIBLE);
                visibleRedPoint = redUp;
            }
        } else {
            redUp.setVisibility(View.INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                visibleRedPoint = redRight;
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                visibleRedPoint = redLeft;
            }
        }

        visibleRedPoint.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopAnimation() {
        // The guard is cleared even when nothing is running, so the next playFade starts a new
        // fade.
        animating = false;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }

    /**
     * 播放gameIcon 动画
     */
    @Override
    public void playFade() {
        if (animating) {
            return;
        }
        try {
            // The guard is set before the animator is built, so a repeated call during the fade
            // returns early.
            animating = true;
            fadeAnimator = AnimationHelper.createAlphaAnimator(this, 0.35f, 1f);
            fadeAnimator.setDuration(300);
            fadeAnimator.start();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 通过bitmap设置gameIcon图像
     */
    @Override
    public void setIconBitmap(Bitmap bitmap) {
        // A null bitmap is logged and ignored, keeping the current image.
        if (bitmap == null) {
            Logger2.warn("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        // Setting the same instance again is skipped and does not refresh the image.
        if (this.iconBitmap != null && this.iconBitmap == bitmap) {
            return;
        }
        this.iconBitmap = bitmap;
        refreshBitmap();
    }

    @Override
    public void setHideListener(IconHideListener listener) {
        this.hideListener = listener;
    }

    /**
     * 显示gameIcon红点
     *
     * @param show 是否显示
     */
    @Override
    public void showRedPoint(boolean show) {
        // The dot follows the edge at call time; after setEdge it only moves when
        // showRedPoint(true) is called again.
        if (show) {
            updateRedPoint();
        } else {
            redLeft.setVisibility(View.INVISIBLE);
            redRight.setVisibility(View.INVISIBLE);
            redUp.setVisibility(View.INVISIBLE);
            redDown.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取触摸样式
     */
    @Override
    public BubbleView getTouchStrategy() {
        return touchStrategy;
    }

    /**
     * 设置gameIcon点击监听器
     */
    @Override
    public void setListener(IconActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置gameIcon的位置
     *
     * @param edge 所在屏幕边缘，取值 0 到 3
     */
    @Override
    public void setEdge(int edge) {
        // Only stored here; read by updateRedPoint and passed to both listeners.
        this.edge = edge;
    }

    /**
     * 进入渐隐模式
     */
    @Override
    public void triggerFadeOut() {
        Message message = Message.obtain();
        message.what = MSG_FADE_OUT;
        // dispatchMessage runs handleMessage on the calling thread at once instead of queueing it
        // on the handler's looper.
        handler.dispatchMessage(message);
    }

    /**
     * 发送隐藏消息，delay 时延迟 300 毫秒
     */
    @Override
    public void postHide(boolean delay, FloatIcon view) {
        // Queued on the handler's looper; a press removes pending hide messages, so pressing
        // within the 300 ms delay cancels the hide.
        Message message = Message.obtain();
        message.what = MSG_HIDE_ICON;
        message.obj = view;
        if (delay) {
            handler.sendMessageDelayed(message, 300);
        } else {
            handler.sendMessage(message);
        }
    }

    /**
     * Consumes every event. Each event, not only the press, reports a touch to the action
     * listener, restores full alpha when that listener is set, and cancels the hide listener,
     * before the strategy receives the event with the container as its view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (listener != null) {
            listener.onViewTouch(this);
            setAlpha(1f);
        }

        if (hideListener != null) {
            hideListener.cancel();
        }

        if (touchStrategy != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (rotateEnabled) {
                        iconImage.startAnimation(rotateAnimation);
                    }
                    // A press drops pending dim and hide messages so the icon stays as it is while
                    // held.
                    handler.removeMessages(MSG_DIM_ICON);
                    handler.removeMessages(MSG_HIDE_ICON);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release and cancel stop the spin and cancel both listeners before the
                    // strategy handles the event, so its click or drop callbacks come after that
                    // cancel.
                    cancelAll();
                    break;
                default:
                    break;
            }

            touchStrategy.dispatchTouch(container, event);
        }
        return true;
    }

    @Override
    public void cancelAll() {
        // Clears whatever runs on the image, ending both the spin and a held dim.
        iconImage.clearAnimation();
        if (listener != null) {
            listener.cancel();
        }

        if (hideListener != null) {
            hideListener.cancel();
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return this.iconHeight;
    }

    @Override
    public int getEdgeMargin() {
        // No edge margin is applied to this icon.
        return 0;
    }

    @Override
    public int getEdge() {
        return edge;
    }

    @Override
    public View getIconImage() {
        return this.iconImage;
    }

    @Override
    public void clearTouchAnimation() {
        // Clears only an animation already started on the container, not the image's spin or dim.
        if (container.getAnimation() != null && container.getAnimation().hasStarted()) {
            container.clearAnimation();
        }
    }

    @Override
    public void scheduleAutoHide() {
        Logger2.info("YSDK_ICON_VIEW", "enter");
        // Posts the auto-hide after 500 ms; each call queues one more message.
        Message msg = Message.obtain();
        msg.what = MSG_AUTO_HIDE;
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void scheduleNotify() {
        // Posts the hide notification after 200 ms; it reaches the hide listener the same way
        // auto-hide does, only sooner.
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY;
        handler.sendMessageDelayed(msg, 200);
    }
}
