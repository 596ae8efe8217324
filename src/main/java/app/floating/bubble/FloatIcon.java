package app.floating.bubble;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 浮球
 */
public interface FloatIcon {

    /**
     * Returns the view to add to a window; IconView returns itself.
     */
    public View asView();

    /**
     * IconView clears the container animation only if one has started.
     */
    public void clearTouchAnimation();

    /**
     * 设置屏幕方位
     *
     * @param edge 方位
     */
    public void setEdge(int edge);

    /**
     * 设置点击事件
     */
    public void setListener(IconActionListener listener);

    /**
     * 设置隐藏监听
     */
    public void setHideListener(IconHideListener listener);

    /**
     * 获取触摸样式
     *
     * @return 当前的触摸样式
     */
    public BubbleView getTouchStrategy();

    /**
     * 获取浮球高度
     */
    public int getIconHeight();

    /**
     * 获取图标宽度
     *
     * @return 浮球宽度
     */
    public int getIconWidth();

    /**
     * 设置图标
     *
     * @param bitmap ico bitmap
     */
    public void setIconBitmap(Bitmap bitmap);

    /**
     * @param show 顯示紅點
     */
    public void showRedPoint(boolean show);

    /**
     * 播放渐变
     */
    public void playFade();

    /**
     * Cancels a running fade; playFade can start again afterwards.
     */
    public void stopAnimation();

    /**
     * 获取边缘偏移量
     *
     * @return 边缘偏移量
     */
    public int getEdgeMargin();

    /**
     * 获取当前位置
     */
    public int getEdge();

    /**
     * 获取原始图标控件
     *
     * @return 图标控件
     */
    public View getIconImage();

    /**
     * IconView sends the notify message after 200 ms.
     */
    public void scheduleNotify();

    /**
     * IconView sends the auto-hide message after 500 ms.
     */
    public void scheduleAutoHide();

    /**
     * IconView sends the hide message, 300 ms later when delayed is true.
     */
    public void postHide(boolean delayed, FloatIcon icon);

    public void cancelAll();

    public void triggerFadeOut();
}
