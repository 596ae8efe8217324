package app.bubble.command;

import android.text.TextUtils;

import app.msgbox.MsgBoxReport;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.jump.JumpHelper;

/**
 * What a message does when the user acts on it: the click report, then its button link, if any,
 * opened in the in-app browser (or the app for a tmast link).
 */
public class MsgBubbleCommand {
    private final MsgItem item;

    public MsgBubbleCommand(MsgItem item) {
        this.item = item;
    }

    public void execute() {
        // The click is reported first, and even when the message has no link.
        MsgBoxReport.reportPushEvent("YSDK_MsgBox_CLICK", 0, "execute", item.getMessageId(), item.getPushButtonUrl());
        if (!TextUtils.isEmpty(item.getPushButtonUrl())) {
            // A null or empty link only reports; 8 is passed through unchanged.
            JumpHelper.openUrl(FrameworkEnv.getInstance().getCurrentActivity(), item.getPushButtonUrl(), 8);
        }
    }
}
