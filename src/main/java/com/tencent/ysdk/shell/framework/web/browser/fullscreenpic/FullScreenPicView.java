/*
 * Shows a full-screen image pager laid over the current activity's window. The constructor
 * inflates the layout, adds this view to the decor view's root, sizes the inner container to the
 * screen below the status bar, and requests focus so back-key events arrive here. A presenter must
 * be bound before showPictures, which hands this view to it. The presenter then installs its
 * adapter and start page through setPagerAdapter and setPage, and close hides the view and removes
 * it from the same root.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import base.common.log.Logger2;
import app.sdk.internal.core.common.util.res.ResourceLookup;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements IFullScreenPicView {

    private LinearLayout container;
    private Activity activity;
    private ViewGroup rootView;
    private IFullScreenPicPresenter presenter;
    private ViewPager viewPager;

    public FullScreenPicView(Activity act) {
        super(act);
        activity = act;
        initViews();
        setup();
    }

    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Looks up the platform status_bar_height dimension and reports 0 when the activity window has
     * FLAG_FULLSCREEN set, since no bar then covers the top. If an error occurs, it is logged and
     * the value read so far, or 0, is returned.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Context context = getContext();
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                statusBarHeight = 0;
            }
            Logger2.debug("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger2.error("Browser", e.toString());
        }
        return statusBarHeight;
    }

    /**
     * Caches the decor view's root on first use, so that layoutFullScreen and close add and remove
     * this view on the same parent.
     */
    private ViewGroup getRootView2() {
        if (null == rootView) {
            rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        }
        return rootView;
    }

    private void setup() {
        layoutFullScreen();
        requestFocus();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceLookup.getLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);
        viewPager = (ViewPager) this.findViewById(ResourceLookup.getId("fullscreenpic_viewpager"));
        container = (LinearLayout) this.findViewById(ResourceLookup.getId("fullscreenpic_container"));
    }

    public void layoutFullScreen() {
        rootView = getRootView2();
        rootView.addView(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
                .getLayoutParams();
        params.width = getScreenWidth();
        // For example, a screen height of 1920 and a status bar of 72 give a container 1848 tall
        // with a 72 top margin, so the pictures sit just below the bar; a fullscreen window gets
        // the full 1920.
        params.height = getScreenHeight() - getStatusBarHeight();
        params.topMargin = getStatusBarHeight();
        params.gravity = Gravity.TOP;

        container.setLayoutParams(params);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPage(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setPresenter(IFullScreenPicPresenter presenter) {
        this.presenter = presenter;
        presenter.onDestroy();
    }

    @Override
    public void setPagerAdapter(FullScreenPicPresenter.PicPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The same adapter object receives page-change callbacks, which keep its page label and
        // current index in step with the pager.
        viewPager.setOnPageChangeListener(adapter);
    }

    @Override
    public void bindPresenter(Object presenter) {
        setPresenter((IFullScreenPicPresenter) presenter);
    }

    public void showPictures(ArrayList urls, int index) {
        // Rejects a null or empty list, and any start index at or past the end, before the
        // presenter builds any pages.
        if (urls == null || urls.size() == 0 || urls.size() <= index) {
            Logger2.error(FullScreenPicConstants.LOG_TAG, "PicUrls size error");
            return;
        }
        presenter.show(FullScreenPicView.this, urls, index);
        // A limit equal to the page count keeps every page attached, so the pager does not destroy
        // pages and each image is downloaded once rather than on every revisit.
        viewPager.setOffscreenPageLimit(urls.size());
    }

    @Override
    public void close() {
        this.setVisibility(View.GONE);
        rootView.removeView(this);
    }

    /**
     * 将返回键按下事件拦截在此处理，关闭当前视图
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the back key's ACTION_DOWN closes the view and is consumed; every other key
            // event takes the default dispatch path.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.close();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
