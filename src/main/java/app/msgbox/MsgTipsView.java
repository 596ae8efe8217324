package app.msgbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sdk.internal.core.common.util.res.ResourceLookup;
import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * The top strip of a type-2 message: its text (a tap runs the message's command) and a close
 * button. Either takes the strip off the window.
 */
public class MsgTipsView extends FrameLayout {
    public MsgTipsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("ysdk_msgbox_tips"), this, true);
    }

    public void bindMsgItem(final MsgItem item) {
        TextView text = findViewById(ResourceLookup.getId("ysdk_msgbox_tips_text"));
        // Unlike the popup, the strip has no title or button; the text itself is the tap target.
        text.setText(item.getText());
        text.setOnClickListener(v -> {
            // This reuses the popup's dismiss, so the strip leaves the window before the command
            // runs.
            MsgPopView.dismiss(this);
            item.getBubbleCommand().execute();
        });
        findViewById(ResourceLookup.getId("ysdk_msgbox_tips_close")).setOnClickListener(v -> MsgPopView.dismiss(this));
    }
}
