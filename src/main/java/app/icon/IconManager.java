/*
 * Drives the floating icon's life cycle on the main thread. OnLoginNotify starts it: a failed
 * login posts hide, a good one requests the menu, and onMenu removes any current icon and calls
 * show when the backend allows it. show builds a TextBubble window placed by the BubbleView touch
 * strategy, plus an IconBubbleAnimator controller for the tip; callbacks from those objects move
 * the window (onMove, onResize), toggle the menu popup and fold the tip. The Activity, icon,
 * layout params and menu are shared across these calls; a null icon marks the hidden state, and
 * hide must run before another show can add a window.
 */
package app.icon;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.floating.bubble.BubbleFactory;
import app.floating.bubble.BubbleToggle;
import app.floating.bubble.BubbleView;
import app.floating.bubble.FloatIcon;
import app.floating.bubble.IconActionListener;
import app.floating.bubble.IconBubbleAnimator;
import app.floating.bubble.IconController;
import app.floating.bubble.IconHideListener;
import app.floating.bubble.IconStore;
import app.floating.bubble.tip.TextBubble;
import app.icon.menu.IconMenuRequest;
import app.icon.menu.IconStaticInfoResponse;
import app.menu.icon.IconConfig;
import app.menu.icon.IconItemView;
import app.menu.icon.MenuItem;
import app.sdk.internal.core.common.util.DisplayUtil;
import app.sdk.internal.core.common.util.res.ResourceLookup;
import app.sdk.internal.core.module.ui.edge.EdgeCalculator;
import app.user.UserLoginListener;
import base.common.log.Logger2;
import base.device.DeviceInfo2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.jump.JumpHelper;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

/**
 * Owner of the floating game icon: after each login it asks the backend for the icon menu, shows
 * the icon as a draggable window over the current Activity, keeps its place per user, shows the
 * tip bubble once per user and opens the menu on a tap. A failed login or a logout hides it.
 */
public class IconManager implements UserLoginListener, BubbleView.BubbleCallback,
        IconController.ControllerListener, IconActionListener, IconHideListener, BubbleToggle {
    private static final String TAG = "YSDK_ICON";
    private static final int ICON_VERSION = 1;
    // How long the widened tip stays before it folds back.
    private static final long TIP_SHOW_MS = 3000;
    private static final IconManager INSTANCE = new IconManager();

    /**
     * Bound to the main looper, so the posted hide and the delayed tip fold run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs TIP_SHOW_MS after onDismiss and hands the icon back to the controller; skipped when the
     * icon has been hidden in the meantime.
     */
    private final Runnable foldTip = new Runnable() {
        @Override
        public void run() {
            if (icon != null) {
                controller.attach(icon);
            }
        }
    };
    /**
     * Keys the stored place and tip state in IconStore; it changes only when a showable menu
     * arrives.
     */
    private String openId = "";
    /**
     * Null until the first showable menu; show refuses to run without it, and hide leaves it set
     * so a later show reuses the last menu.
     */
    private IconStaticInfoResponse menu;
    /**
     * The Activity whose WindowManager holds the icon window; moves, updates and removal go
     * through this same one.
     */
    private Activity activity;
    private BubbleView bubbleView;
    private FloatIcon icon;
    private IconController controller;
    /**
     * Shared with the controller and updated in place by onMove, so x and y hold the window's
     * current position for the menu and onResize.
     */
    private WindowManager.LayoutParams params;
    private PopupWindow menuWindow;

    public static IconManager getInstance() {
        return INSTANCE;
    }

    public int getIconVersion() {
        return ICON_VERSION;
    }

    @Override
    public void OnLoginNotify(final UserLoginRet ret) {
        // A null result or a nonzero flag counts as failure; hide is posted to the main looper so
        // the window is removed on the UI thread.
        if (ret == null || ret.flag != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
            return;
        }
        // The openid is captured here so the response is tied to the login that asked for it.
        final String user = ret.open_id;
        NetManager.getInstance().send(new IconMenuRequest(ePlatform.getEnum(ret.platform), user, ret.getAccessToken(), "",
                new NetCallback<IconStaticInfoResponse>() {
                    @Override
                    public void onResponse(IconStaticInfoResponse rsp) {
                        onMenu(user, rsp);
                    }
                }));
    }

    private void onMenu(String user, IconStaticInfoResponse rsp) {
        // Hiding first means a new login never leaves the previous icon or menu up; a menu that
        // forbids showing therefore just removes the icon.
        hide();
        Logger2.info(TAG, "menu for " + user + ": show " + rsp.iconCanBeShowed
                + ", items " + rsp.menuList.size());
        if (!rsp.iconCanBeShowed) {
            return;
        }
        // A refused menu leaves openId and menu at their previous values.
        openId = user;
        menu = rsp;
        IconConfig.getInstance().setIconSize(rsp.getIconSizeWidth(), rsp.getIconSizeHeight());
        show();
    }

    /**
     * Adds the icon window at the user's stored place (kept clear of a notch), or at the left edge.
     */
    @Override
    public void show() {
        // Does nothing while an icon is up or before any menu has arrived, so a repeated show
        // never adds a second window.
        if (icon != null || menu == null) {
            return;
        }
        activity = FrameworkEnv.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        bubbleView = BubbleFactory.create(FrameworkEnv.getInstance(), this);
        icon = new TextBubble(activity, bubbleView);
        icon.setListener(this);
        icon.setHideListener(this);
        // Not focusable, so key input keeps going to the game's window; the no-limits flag lets
        // the window be placed beyond the screen bounds.
        params = new WindowManager.LayoutParams(icon.getIconWidth(), icon.getIconHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        bubbleView.applyLayoutParams(params);
        bubbleView.setNotchSupported(true);
        Point place = new Point(IconStore.getViewX(openId), IconStore.getViewY(openId));
        // Either stored coordinate negative falls back to the left edge a quarter of the way down;
        // a 1920-pixel-high screen gives (0, 480).
        if (place.x < 0 || place.y < 0) {
            place.set(0, DisplayUtil.getScreenHeight(activity) / 4);
        }
        // params read the point only after placeView, so any change it makes to the point is what
        // the window uses.
        bubbleView.placeView(icon.asView(), place);
        params.x = place.x;
        params.y = place.y;
        // The edge is worked out from the final place, not the stored one.
        icon.setEdge(EdgeCalculator.calculateEdge(icon.asView(), place.x, place.y, bubbleView.getBounds()));
        icon.showRedPoint(hasRed());
        activity.getWindowManager().addView(icon.asView(), params);
        // The controller is built on the same params object the window was added with.
        controller = new IconBubbleAnimator(params);
        controller.setListener(this);
        icon.playFade();
        // The tip shows unless the user's stored state is 1, the value onAnimEnd writes once the
        // tip has folded back.
        if (IconStore.getNoMoreTipsState(openId) != 1) {
            // The tip text is looked up by resource name at run time in the host app's package.
            controller.showTip(icon, activity.getString(activity.getResources().getIdentifier(
                    "com_tencent_ysdk_icon_tip_text", "string", activity.getPackageName())));
        }
    }

    /**
     * The icon's red dot shows while an item of its menu has a red point.
     */
    private boolean hasRed() {
        // menuList must not be null; onMenu already reads its size before show runs.
        for (MenuItem item : menu.menuList) {
            if (item.isHasRed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void hide() {
        // Closes the popup and cancels a pending tip fold before removing the window; menu and
        // openId stay for a later show.
        closeMenu();
        handler.removeCallbacks(foldTip);
        if (icon != null) {
            try {
                activity.getWindowManager().removeViewImmediate(icon.asView());
            } catch (RuntimeException e) {
                // The Activity has gone, and its windows with it.
                Logger2.warn(TAG, "icon window already gone: " + e);
            }
            // A null icon is the hidden state that show and foldTip test.
            icon = null;
        }
    }

    private void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
    }

    /**
     * One IconItemView per menu item in a panel beside the icon; a tap opens the item's jump URL.
     */
    private void openMenu(int edge) {
        // Landscape lays the items out in a row, portrait in a column.
        boolean landscape = DeviceInfo2.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
        boolean dark = menu.getMenuDarkMode() == 1;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        panel.setBackgroundColor(dark ? 0xE0303030 : 0xF0FFFFFF);
        for (final MenuItem item : menu.menuList) {
            IconItemView itemView = new IconItemView(activity, landscape);
            TextView word = itemView.findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_item_word"));
            word.setText(item.getTitle());
            item.updateView(itemView, false, dark);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    JumpHelper.openUrl(activity, item.getJumpUrl(), activity.getRequestedOrientation());
                }
            });
            panel.addView(itemView);
        }
        menuWindow = new PopupWindow(panel, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Edge 1 is the right edge: the popup is anchored from the right by screen width minus
        // icon x, lining its right side up with the icon's left. Otherwise it starts at the icon's
        // right side. Example: on a 1080-wide screen, a 120-wide icon at x 960 on the right gives
        // 120 from the right; at x 0 on the left it gives x 120.
        int x = edge == 1 ? DisplayUtil.getScreenWidth(activity) - params.x : params.x + params.width;
        menuWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.TOP | (edge == 1 ? Gravity.RIGHT : Gravity.LEFT), x, params.y);
    }

    @Override
    public void onMove(int x, int y) {
        // Keeps params in step with the window so later menu placement and snapping use the
        // current position.
        params.x = x;
        params.y = y;
        activity.getWindowManager().updateViewLayout(icon.asView(), params);
    }

    /**
     * The release: the icon goes to the edge the touch strategy chose, clear of a notch, and the
     * place is stored for the user.
     */
    @Override
    public void onResize(int x, int y, int edge) {
        // Edges 0 to 3 are left, right, top and bottom; any other value is treated as bottom.
        // Example: the right edge on a 1080-wide screen with a 120-wide icon snaps x to 960 and
        // keeps y.
        Point place = new Point(x, y);
        if (edge == 0) {
            place.x = 0;
        } else if (edge == 1) {
            place.x = DisplayUtil.getScreenWidth(activity) - params.width;
        } else if (edge == 2) {
            place.y = 0;
        } else {
            place.y = DisplayUtil.getScreenHeight(activity) - params.height;
        }
        // The snapped point may still be moved here before it is used and stored.
        bubbleView.adjustPosition(icon.asView(), place);
        icon.setEdge(edge);
        icon.showRedPoint(hasRed());
        onMove(place.x, place.y);
        // The stored place is the snapped and adjusted one, so the next show for this user starts
        // there.
        IconStore.saveIconPosition(openId, place.x, place.y);
    }

    @Override
    public void onTouchDown() {
        // icon must still be up when a touch begins.
        icon.stopAnimation();
    }

    @Override
    public void onCancel() {
    }

    /**
     * A tap goes through IconView's message queue, so a new touch can still drop it.
     */
    @Override
    public void onClick(View view) {
        // A tap is ignored while the controller reports itself busy.
        if (!controller.isBusy()) {
            icon.postHide(false, icon);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onIconClick(int edge, FloatIcon floatIcon) {
        // A tap on the icon toggles the popup: closes an open one, otherwise opens one at the
        // icon's edge.
        if (menuWindow != null) {
            closeMenu();
        } else {
            openMenu(edge);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onViewTouch(View view) {
    }

    @Override
    public void onHide(int edge, FloatIcon floatIcon) {
        hide();
    }

    /**
     * The tip is fully widened: it folds back after a while.
     */
    @Override
    public void onDismiss() {
        // hide removes this pending fold if the icon goes first.
        handler.postDelayed(foldTip, TIP_SHOW_MS);
    }

    /**
     * The tip has folded back: it is not shown to this user again.
     */
    @Override
    public void onAnimEnd() {
        // The value 1 is the one show checks to skip the tip.
        IconStore.setNoMoreTipsState(openId, 1);
    }

    @Override
    public void onNotify() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStateChanged(int width) {
    }
}
