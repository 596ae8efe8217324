/*
 * Displays message-box items after each item's delay, choosing by message type between a queued
 * popup window, a queued top tips banner, a toast or an in-app web page. show posts a task to
 * looper 0 that sets currentMsg, which every display and reporting method reads, then queues a
 * floating window or shows a toast and sends a push report. The queued windows' show callbacks
 * either add a view through WindowManager or open the web page, each bound to a cloned item
 * carrying a MsgBubbleCommand. setAction runs the given action at once.
 */
package app.msgbox;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.bubble.command.MsgBubbleCommand;
import base.common.log.Logger2;
import app.sdk.internal.core.common.util.DisplayUtil;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.util.HashMap;

public class MsgPopupDisplayer implements MsgShower {

    /**
     * Item that the show and report methods act on; it is rewritten on each dispatch and in each
     * queued window's show callback.
     */
    private MsgItem currentMsg;

    private WindowManager windowManager;

    @Override
    public void show(MsgItem msgItem) {
        if (msgItem == null) {
            Logger2.warn("YSDK MSGBOX", "Msg is null please check it");
            return;
        }
        // A new Handler on looper 0 is made for each call; the delay is the item's seconds times
        // 1000, so 3 gives 3000 ms and a negative value such as -5 is clamped to 0.
        Handler handler = new Handler(FrameworkEnv.getInstance().getLooper(0));
        long delayTime = msgItem.getShowAfterSec() * 1000l;
        delayTime = delayTime < 0 ? 0 : delayTime;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before dispatch because the show methods read currentMsg; a queued window
                    // sets it again to its own item, as a later item may have overwritten it.
                    currentMsg = msgItem;
                    // Types 1, 2 and 4 queue a floating window whose show() callback builds the view;
                    // type 3 toasts at once; other types show nothing.
                    switch (msgItem.getMessageType()) {
                        case 1:
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow floatingWindow =
                                    new com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow(2) {
                                @Override
                                protected void show() {
                                    currentMsg = msgItem;
                                    showPopView();
                                }
                            };
                            // The push report below is sent right after queuing, not from the
                            // window's show callback.
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowQueue.getInstance().add(floatingWindow);
                            MsgBoxReport.reportPushEvent(
                                    "YSDK_MsgBox_POP", 0, "showPopView",
                                    msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        case 2:
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow tipsFloatWind =
                                    new com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow(2) {
                                @Override
                                protected void show() {
                                    currentMsg = msgItem;
                                    showTipsView();
                                }
                            };
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowQueue.getInstance().add(tipsFloatWind);
                            MsgBoxReport.reportPushEvent(
                                    "YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView",
                                    msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        case 3:
                            // The toast is shown at once inside the delayed task rather than
                            // through the window queue.
                            showToast();
                            MsgBoxReport.reportPushEvent(
                                    "YSDK_MsgBox_SHOW_TOAST", 0, "showToast",
                                    msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        case 4:
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow h5Window =
                                    new com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindow(2) {
                                @Override
                                protected void show() {
                                    currentMsg = msgItem;
                                    showH5View();
                                }
                            };
                            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowQueue.getInstance().add(h5Window);
                            MsgBoxReport.reportPushEvent(
                                    "YSDK_MsgBox_SHOW_H5", 0, "showH5View",
                                    msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        default:
                            break;
                    }


                } catch (Exception e) {
                    // Any exception during dispatch is printed and swallowed, and the item is not
                    // retried.
                    e.printStackTrace();
                }
            }
        }, delayTime);
    }

    /**
     * The argument must be a MsgAction or the cast throws ClassCastException; the action runs on
     * the caller's thread during setAction.
     */
    @Override
    public void setAction(Object action) {
        runAction((MsgAction) action);
    }

    /**
     * Runs the action's run(); with MsgItemRelay that call does nothing.
     */
    public void runAction(MsgAction msgAction) {
        msgAction.run();
    }

    /**
     * Appends the current item's message and business ids to the url and reports it with the
     * item's duration; callers pass "2" for popup, "4" for tips and "3" for H5.
     */
    private void reportDisplay(String bussinessUrl, String messageType) {
        String url = com.tencent.ysdk.shell.framework.msgbox.MsgBoxUrlUtil.appendMsgIds(bussinessUrl, currentMsg.getMessageId(), currentMsg.getBussinessId());
        com.tencent.ysdk.shell.framework.msgbox.MsgBoxUrlUtil.reportDisplay(currentMsg.getDuration(), url, messageType, false);
    }

    /**
     * Looks up the service from the framework activity on each call and stores it in the field.
     */
    private WindowManager getWindowManager() {
        windowManager = (WindowManager) FrameworkEnv.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    /**
     * Reports first, then adds the view before binding it; the bubble command is built from and
     * attached to the same clone that is bound. Exceptions are printed and the remaining steps are
     * skipped.
     */
    private void showPopView() {

        try {
            reportDisplay(currentMsg.getBgPicUrl(), "2");

            final MsgItem msgCopy = currentMsg.cloneSelf();
            MsgBubbleCommand bubbleCommand = new MsgBubbleCommand(msgCopy);
            msgCopy.setBubbleCommand(bubbleCommand);
            MsgPopView view = new MsgPopView(FrameworkEnv.getInstance().getCurrentActivity());
            addPopView(view);
            view.bindMsgItem(msgCopy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current item's text for the long duration; any failure is silently ignored.
     */
    private void showToast() {
        try {
            Toast.makeText(FrameworkEnv.getInstance().getContext(), currentMsg.getText(), Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * The view gets wrap-content height and full screen width, passed to addTipsView in height,
     * width order; failures are silently ignored.
     */
    private void showTipsView() {
        try {
            reportDisplay(currentMsg.getBgPicUrl(), "4");

            MsgTipsView topview = new MsgTipsView(FrameworkEnv.getInstance().getCurrentActivity());
            final MsgItem msgCopy = currentMsg.cloneSelf();
            MsgBubbleCommand bubbleCommand = new MsgBubbleCommand(msgCopy);
            msgCopy.setBubbleCommand(bubbleCommand);
            addTipsView(topview, WindowManager.LayoutParams.WRAP_CONTENT, DisplayUtil.getScreenWidth(topview.getContext()));
            topview.bindMsgItem(msgCopy);
        } catch (Exception e) {
        }
    }

    private void showH5View() {
        // Extra data for the browser opener, holding the push and business ids.
        HashMap pushAction = new HashMap();
        pushAction.put("pushId", currentMsg.getMessageId());
        pushAction.put("businessId", currentMsg.getBussinessId());
        reportDisplay(currentMsg.getH5Url(), "3");

        // The page opened is the clone's H5 url with the message and business ids appended.
        MsgItem msgCopy = currentMsg.cloneSelf();
        final MsgBubbleCommand bubbleCommand = new MsgBubbleCommand(msgCopy);
        msgCopy.setBubbleCommand(bubbleCommand);
        // The bubble command runs only on the browser's onResult(int) callback; the other two callbacks
        // do nothing.
        com.tencent.ysdk.shell.framework.jump.JumpHelper.openUrlWithListener(FrameworkEnv.getInstance().getCurrentActivity(),
                com.tencent.ysdk.shell.framework.msgbox.MsgBoxUrlUtil.appendMsgIds(msgCopy.getH5Url(), msgCopy.getMessageId(),
                        msgCopy.getBussinessId()),
                null, 8, pushAction, new com.tencent.ysdk.shell.framework.web.browser.WebViewDialog.Listener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onResult(int result) {
                        bubbleCommand.execute();
                    }

                    @Override
                    public void onClose() {
                    }
                });
    }

    /**
     * Adds only a view with no parent, since WindowManager.addView throws for a view that is
     * already attached; the panel wraps its content and is translucent.
     */
    public void addPopView(View topview) {

        windowManager = getWindowManager();
        if (topview.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(topview, params);
        }
    }

    /**
     * Same parent check as addPopView, but sized by the caller.
     */
    public void addTipsView(View topview, int viewHeight, int viewWidth) {
        windowManager = getWindowManager();
        if (topview.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = viewHeight;
            params.width = viewWidth;
            // Pinned to the top center; FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach
            // windows behind it, and FLAG_NOT_FOCUSABLE keeps key input away from it.
            params.gravity = Gravity.TOP | Gravity.CENTER;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(topview, params);
        }
    }
}
