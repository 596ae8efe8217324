package app.floating.bubble;

/**
 * 图标控制器
 */
public interface IconController {

    /**
     * @param icon 当前的浮球
     */
    public void attach(FloatIcon icon);

    /**
     * @param icon 当前浮球
     */
    void detach(FloatIcon icon);

    /**
     * 展示提示
     *
     * @param icon 浮球
     * @param tips tip提示内容
     */
    void showTip(FloatIcon icon, String tips);

    /**
     * 忙碌状态
     *
     * @return 当前的状态
     */
    public boolean isBusy();


    /**
     * Sets the receiver of animation, notify, show, dismiss, pause and edge-change events.
     */
    public void setListener(ControllerListener listener);

    /**
     * Event callbacks from the controller.
     */
    public interface ControllerListener {
        void onAnimEnd();

        void onNotify();

        /**
         * 显示图标
         */
        void onShow();

        /**
         * 隐藏图标
         */
        void onDismiss();

        void onPause();

        /**
         * 浮球状态变化
         *
         * @param width 当前宽度
         */
        void onStateChanged(int width);
    }
}
