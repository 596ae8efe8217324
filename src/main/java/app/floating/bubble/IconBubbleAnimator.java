/*
 * Animates a floating icon window between its resting icon form and a wider tip form. showTip
 * moves and resizes the window toward a computed target point, then runs a width count; attach
 * runs a width count, then shrinks the window and slides it back to where the expansion began.
 * Each stage writes the shared WindowManager.LayoutParams and pushes it through the current
 * activity's WindowManager, and the animating flag that isBusy reports spans each whole sequence.
 */
package app.floating.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import base.device.DeviceInfo2;
import app.floating.bubble.tip.TextBubble;
import base.common.log.Logger2;
import app.sdk.internal.core.common.util.DisplayUtil;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * 图标气泡动画控制器
 */
public class IconBubbleAnimator implements IconController {
    // 浮窗距离边缘的间距
    private int edgeMargin;
    // 收起状态浮窗宽度
    private int collapsedSize;
    // 展开状态浮窗宽度
    private int expandedWidth;
    /**
     * These three sizes are the image and container dimensions the animation moves between;
     * the image while the tip shows, and the image and its container at rest.
     */
    private int tipImageSize;
    private int restingImageSize;
    private int restingIconSize;

    // 窗口布局参数
    private WindowManager.LayoutParams layoutParams;
    /**
     * Receives animation callbacks; it may be null, and every use checks for that first.
     */
    private ControllerListener listener;
    /**
     * Window position saved when an expansion starts; collapse slides the window back toward it,
     * so before any expansion it slides toward (0,0).
     */
    private Point animPosition = new Point();
    /**
     * Set while an expand or collapse set runs; showTip refuses to start then, and isBusy reports
     * it.
     */
    private boolean animating = false;

    /**
     * Keeps the caller's layout params object and changes it in place on every frame; the six
     * sizes are fixed dp values converted once through DisplayUtil.dp.
     */
    public IconBubbleAnimator(@NonNull WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        edgeMargin = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 7.0F);
        collapsedSize = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 52.0F);
        expandedWidth = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 139.0F);
        tipImageSize = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 26.0F);
        restingImageSize = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 20.0F);
        restingIconSize = DisplayUtil.dp(FrameworkEnv.getInstance().getAppContext(), 44.0F);
    }

    @Override
    public boolean isBusy() {
        return animating;
    }

    /**
     * 将提示图标围拢回正常图标状态
     *
     * @param icon
     */
    @Override
    public void attach(final FloatIcon icon) {
        // Starts the collapse at once; unlike showTip it checks neither the animating flag nor the
        // icon's state.
        collapse(icon);
    }

    /**
     * 将正常图标展开为包含气泡文本的样式，这个状态框住Tip文字
     *
     * @param icon
     */
    @Override
    public void showTip(final FloatIcon icon, String text) {

        if (animating) return;
        // Each frame calls updateViewLayout on this view, so it must be non-null, visible and
        // attached to a parent.
        if (icon == null || icon.asView() == null || icon.asView().getVisibility() != View.VISIBLE
                || icon.asView().getParent() == null) {
            return;
        }

        // Only a TextBubble receives the text; any other icon still expands without it.
        if (icon instanceof TextBubble) {
            ((TextBubble) icon).setTip(text);
        }

        expand(icon);
    }

    /**
     * Two stages in order: a 500 ms count from expandedWidth down to collapsedSize that only
     * reports values to listener.onStateChanged and leaves the window alone, then the 400 ms
     * shrink and slide from createCollapseAnimator.
     */
    private void collapse(final FloatIcon icon) {
        // 宽度动画
        final ValueAnimator animator = createSizeAnimator(icon, expandedWidth, collapsedSize, false);
        // Built before the set starts, so it captures the window position as it stands now; that
        // is where the slide back begins.
        final Animator animator2 = createCollapseAnimator(icon);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playSequentially(
                animator,
                animator2);
        // listener.onNotify fires here and again when the width stage starts, so a collapse
        // reports it twice.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (listener != null) {
                    listener.onNotify();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        set.start();
    }

    /**
     * Each frame uses the animated fraction: the image goes from tipImageSize to restingImageSize,
     * its container and the window from collapsedSize to restingIconSize, and the position from
     * the captured x,y toward animPosition.
     */
    @NonNull
    private Animator createCollapseAnimator(final FloatIcon icon) {
        final int x = layoutParams.x;
        final int y = layoutParams.y;
        // These int values are never read; icon.getIconWidth only sets the range, while
        // getAnimatedFraction drives every update.
        final ValueAnimator animator = ValueAnimator.ofInt(collapsedSize, icon.getIconWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateViewSize(icon.getIconImage(), animation, tipImageSize, tipImageSize, restingImageSize, restingImageSize);
                if (icon.getIconImage().getParent() instanceof View) {
                    updateViewSize(((View) icon.getIconImage().getParent()), animation, collapsedSize, collapsedSize, restingIconSize, restingIconSize);
                }
                updateSize(icon, animation, collapsedSize, collapsedSize, restingIconSize, restingIconSize, layoutParams);
                updateAnchorPosition(animation, x, y, layoutParams);
                getWindowManager().updateViewLayout(icon.asView(), layoutParams);
            }
        });
        // At start the window is set to expandedWidth by collapsedSize before the first frame
        // shrinks it, and listener.onShow is called.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                layoutParams.width = expandedWidth;
                layoutParams.height = collapsedSize;
                getWindowManager().updateViewLayout(icon.asView(), layoutParams);
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        animator.setDuration(400);
        return animator;
    }

    /**
     * The width and height parameters are just the start and end of an int count over 500 ms; each
     * value goes to listener.onStateChanged and no view is resized per frame.
     */
    @NonNull
    private ValueAnimator createSizeAnimator(final FloatIcon icon, int width, int height, final boolean expanding) {
        final ValueAnimator animator = ValueAnimator.ofInt(width, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onStateChanged(animatedValue);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onNotify();
                }
                // Only the expand path (expanding) widens the window here; collapse does this in
                // createCollapseAnimator instead.
                if (expanding) {
                    layoutParams.width = expandedWidth;
                    layoutParams.height = collapsedSize;
                    getWindowManager().updateViewLayout(icon.asView(), layoutParams);
                }
            }
        });
        animator.setDuration(500);
        return animator;
    }

    @Override
    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Edge and position are read once, before the animators are built, so the target comes from
     * where the window is now; the set moves and resizes first, then runs the width count.
     */
    private void expand(final FloatIcon icon) {
        final int edge = icon.getEdge();
        final int x = layoutParams.x;
        final int y = layoutParams.y;

        final Animator moveAnimator = createMoveAnimator(icon, edge, x, y, layoutParams.width, layoutParams.height);
        final ValueAnimator sizeAnimator = createSizeAnimator(icon, collapsedSize, expandedWidth, true);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animPosition.x = x;
                animPosition.y = y;
                animating = true;

                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        set.playSequentially(moveAnimator, sizeAnimator);
        set.start();
    }

    /**
     * The target is computed once; each frame then moves by the fraction: window from its current
     * size to a collapsedSize square, container from restingIconSize to collapsedSize, image from
     * restingImageSize to tipImageSize, position from x,y to the target.
     */
    @NonNull
    private Animator createMoveAnimator(final FloatIcon icon, final int edge, final int x, final int y, final int width, final int height) {
        final Point point = new Point(x, y);
        // 计算展开后浮窗的目标位置
        computePoint(edge, icon, point, width, height, DisplayUtil.getLimit(getActivity()));
        final ValueAnimator animator = ValueAnimator.ofFloat(width, collapsedSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateSize(icon, animation, width, height, collapsedSize, collapsedSize, layoutParams);
                if (icon.getIconImage().getParent() instanceof View) {
                    updateViewSize(((View) icon.getIconImage().getParent()), animation, restingIconSize, restingIconSize, collapsedSize, collapsedSize);
                }
                updateViewSize(icon.getIconImage(), animation, restingImageSize, restingImageSize, tipImageSize, tipImageSize);
                updatePosition(animation, point.x, point.y, edge, x, y, layoutParams);
                getWindowManager().updateViewLayout(icon.asView(), layoutParams);
            }
        });
        // Any running icon work and touch animation are stopped before the frames start
        // overwriting the window layout.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                icon.cancelAll();
                icon.clearTouchAnimation();
            }
        });
        animator.setDuration(400);
        return animator;
    }

    /**
     * Only portrait and landscape change the point; for any other orientation it stays at x,y and
     * the window only resizes.
     */
    private void computePoint(int edge, FloatIcon icon, Point point, int width, int height, int limit) {
        int orientation = DeviceInfo2.getOrientation(getActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            computePortraitPoint(edge, icon, point, width, height, limit);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            computeLandscapePoint(edge, icon, point, width, height, limit);
        }
    }

    // edge 只处理 0、1、2 三种停靠方式
    private void computePortraitPoint(int edge, FloatIcon icon, Point point, int width, int height, int limit) {
        // Case 0 pins x to edgeMargin. Case 1 keeps x unless the expanded width would pass limit,
        // e.g. limit 1080, margin 21, width 417, x 800 gives 1238 > 1080, so x becomes 642.
        switch (edge) {
            case 0:
                point.x = edgeMargin;

                break;
            case 1:
                if (point.x + expandedWidth + edgeMargin > limit) {
                    point.x = limit - edgeMargin - expandedWidth;
                }

                break;
            case 2:
                // Case 2 hands point to the touch strategy's placeView first; without a strategy
                // the point is left at x,y.
                if (icon.getTouchStrategy() != null) {
                    icon.getTouchStrategy().placeView(icon.asView(), point);
                } else {
                    return;
                }
                point.y += edgeMargin;
                if (point.x + expandedWidth + edgeMargin > limit) {
                    point.x = limit - edgeMargin - expandedWidth;
                } else {
                    // Otherwise x shifts by half the width difference so the square stays centred
                    // on the old icon; the compound assignment truncates the float to int.
                    point.x += width / 2.f - collapsedSize / 2.f;
                }
                return;
            default:
                return;
        }
        // Cases 0 and 1 end here: y shifts by half the height difference, e.g. height 132 and
        // collapsedSize 156 give 66 - 78 = -12.
        point.y += height / 2.f - collapsedSize / 2.f;
    }

    /**
     * Same rules with the cases swapped: 0 goes through placeView, then a non-negative x plus
     * margin, 1 pins x flush with limit, 2 clamps x and puts y at edgeMargin.
     */
    private void computeLandscapePoint(int edge, FloatIcon icon, Point point, int width, int height, int limit) {
        switch (edge) {
            case 0:
                if (icon.getTouchStrategy() != null) {
                    icon.getTouchStrategy().placeView(icon.asView(), point);
                } else {
                    return;
                }
                if (point.x < 0) {
                    point.x = 0;
                }
                point.x += edgeMargin;

                break;
            case 1:
                point.x = limit - edgeMargin - expandedWidth;

                break;
            case 2:
                if (point.x + expandedWidth + edgeMargin > limit) {
                    point.x = limit - edgeMargin - expandedWidth;
                } else {
                    point.x += width / 2.f - collapsedSize / 2.f;
                }
                point.y = edgeMargin;
                return;
            default:
                return;
        }
        point.y += height / 2.f - collapsedSize / 2.f;
    }

    /**
     * Linear step from the captured x,y toward animPosition; with x 100, animPosition.x 40 and
     * fraction 0.5, x becomes 70.
     */
    private void updateAnchorPosition(ValueAnimator animation, int x, int y, WindowManager.LayoutParams mlayoutParams) {
        float dx = (animPosition.x - x) * animation.getAnimatedFraction();
        float dy = (animPosition.y - y) * animation.getAnimatedFraction();
        mlayoutParams.x = (int) (x + dx);
        mlayoutParams.y = (int) (y + dy);
    }

    /**
     * Linear interpolation of the window size; the icon argument is unused and the parameter hides
     * the field. From 156 to 417 at fraction 0.5 gives 156 + 130.5, stored as 286.
     */
    private void updateSize(FloatIcon icon, ValueAnimator animation, int xWidth, int xHeight, int toWidth, int toHeight, WindowManager.LayoutParams layoutParams) {
        float wdx = (toWidth - xWidth) * animation.getAnimatedFraction();
        float hdx = (toHeight - xHeight) * animation.getAnimatedFraction();
        layoutParams.width = (int) (xWidth + wdx);
        layoutParams.height = (int) (xHeight + hdx);
    }

    /**
     * Same interpolation for a child view, reapplied through setLayoutParams so the view lays out
     * again; each call also logs the new size.
     */
    private void updateViewSize(View iconView, ValueAnimator animation, int xWidth, int xHeight, int toWidth, int toHeight) {
        float wdx = (toWidth - xWidth) * animation.getAnimatedFraction();
        float hdx = (toHeight - xHeight) * animation.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = (int) (xWidth + wdx);
        layoutParams.height = (int) (xHeight + hdx);
        Logger2.info("ShowIconBubbleAnimatorImpl", "width : " + layoutParams.width + " , height : " + layoutParams.height);
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * Target comes first (x,y), start second (xx,yy); for an edge other than 0, 1 or 2 the
     * position is left as it is.
     */
    private void updatePosition(ValueAnimator animation, int x, int y, int edge, int xx, int yy, WindowManager.LayoutParams mlayoutParams) {
        if (edge == 0 || edge == 1 || edge == 2) {
            float dx = (x - xx) * animation.getAnimatedFraction();
            float dy = (y - yy) * animation.getAnimatedFraction();
            mlayoutParams.x = (int) (xx + dx);
            mlayoutParams.y = (int) (yy + dy);
        }
    }

    private Activity getActivity() {
        return FrameworkEnv.getInstance().getCurrentActivity();
    }

    private WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    /**
     * Snaps the image to restingImageSize and a ViewGroup parent to restingIconSize without
     * animation, editing their existing layout params in place and not calling setLayoutParams.
     */
    @Override
    public void detach(final FloatIcon icon) {
        ViewParent parent = icon.getIconImage().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) parent).getLayoutParams();
            layoutParams.width = restingIconSize;
            layoutParams.height = restingIconSize;

        }
        ViewGroup.LayoutParams layoutParams = icon.getIconImage().getLayoutParams();
        layoutParams.width = restingImageSize;
        layoutParams.height = restingImageSize;
    }
}
