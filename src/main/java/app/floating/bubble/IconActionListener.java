package app.floating.bubble;

import android.view.View;

/**
 * Callbacks from a floating icon for clicks, cancellation and touches.
 */
public interface IconActionListener {

    /**
     * 点击事件
     *
     * @param edge 当前的位置信息
     * @param icon 当前的图标详情
     */
    void onIconClick(int edge, FloatIcon icon);

    /**
     * IconView calls this on every touch event when the listener is set.
     */
    void cancel();

    /**
     * View 触摸事件
     *
     * @param view 当前的view
     */
    void onViewTouch(View view);
}
