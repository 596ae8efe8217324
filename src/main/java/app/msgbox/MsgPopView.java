package app.msgbox;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sdk.internal.core.common.util.res.ResourceLookup;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The popup card of a type-1 message: title, text, its button (runs the message's command) and a
 * close button. Either button takes the card off the window.
 */
public class MsgPopView extends FrameLayout {
    public MsgPopView(Context context) {
        super(context);
        // The layout is inflated into this view, so findViewById below finds its views.
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("ysdk_msgbox_pop"), this, true);
    }

    public void bindMsgItem(final MsgItem item) {
        ((TextView) findViewById(ResourceLookup.getId("ysdk_msgbox_pop_title"))).setText(item.getTitle());
        ((TextView) findViewById(ResourceLookup.getId("ysdk_msgbox_pop_text"))).setText(item.getText());
        TextView button = findViewById(ResourceLookup.getId("ysdk_msgbox_pop_button"));
        // Empty button text keeps the layout's own label.
        if (!TextUtils.isEmpty(item.getPushButtonText())) {
            button.setText(item.getPushButtonText());
        }
        button.setOnClickListener(v -> {
            // The card leaves the window before the command runs.
            dismiss(this);
            item.getBubbleCommand().execute();
        });
        findViewById(ResourceLookup.getId("ysdk_msgbox_pop_close")).setOnClickListener(v -> dismiss(this));
    }

    /** Takes a message view off the host Activity's window, where the displayer put it. */
    static void dismiss(FrameLayout view) {
        // The parent is null when the view was never added or was already removed. Removing a view
        // that is not attached throws, so a second tap does nothing.
        if (view.getParent() != null) {
            ((WindowManager) FrameworkEnv.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(view);
        }
    }
}
