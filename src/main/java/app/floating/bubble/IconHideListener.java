/*
 * Callback that a floating icon calls to report a hide at its screen edge, plus a cancel hook.
 */
package app.floating.bubble;

public interface IconHideListener {

    void onHide(int edge, FloatIcon icon);

    void cancel();
}
