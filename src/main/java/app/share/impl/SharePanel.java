/*
 * Shows a share dialog with an image and a row of channel buttons. Callers set the capture flag,
 * the image and the listener, then call show. show hops to the UI thread, replaces any earlier
 * dialog with a fresh one from the named layout, wires the buttons and fills the image and capture
 * tag. A button tap dismisses the dialog and is mapped by index to one listener method.
 */
package app.share.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sdk.internal.core.common.util.res.ResourceLookup;

/**
 * The share dialog over the game: the image and the five channels (QQ friend, QZone, WeChat
 * friend, WeChat timeline, forum). It may be driven from any thread; the dialog is built and shown
 * anew on the UI thread at each show. A tap on a channel closes the dialog and tells the listener.
 */
public class SharePanel {
    private final Activity activity;
    private boolean screenCapture;
    private Bitmap image;
    private SharePanelListener listener;
    private Dialog dialog;

    public interface SharePanelListener {
        void onQZoneClick();

        void onBbsClick();

        void onWXFriendClick();

        void onWXTimelineClick();

        void onQQFriendClick();
    }

    public SharePanel(Activity activity) {
        this.activity = activity;
    }

    public void setScreenCapture(boolean screenCapture) {
        this.screenCapture = screenCapture;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setListener(SharePanelListener listener) {
        this.listener = listener;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show closes the earlier dialog first, so only one panel is on screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new Dialog(activity);
                dialog.setContentView(ResourceLookup.getLayoutId("com_tencent_ysdk_share_panel"));
                // The buttons must be wired after setContentView, because find looks them up in
                // the new dialog.
                bind();
                ((ImageView) find("com_tencent_ysdk_share_image")).setImageBitmap(image);
                find("com_tencent_ysdk_share_capture_tag").setVisibility(screenCapture ? View.VISIBLE : View.GONE);
                dialog.show();
            }
        });
    }

    private View find(String name) {
        return dialog.findViewById(ResourceLookup.getId(name));
    }

    private void bind() {
        // The array index is the channel number onChannel switches on: 0 QQ friend through 4
        // forum. "close" is 5, which falls to default, so it only dismisses.
        String[] names = {"qq_friend", "qzone", "wx_friend", "wx_timeline", "bbs", "close"};
        for (int i = 0; i < names.length; i++) {
            final int channel = i;
            find("com_tencent_ysdk_share_" + names[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, for every button.
                    dialog.dismiss();
                    onChannel(channel);
                }
            });
        }
    }

    private void onChannel(int channel) {
        // With no listener, a tap still closes the dialog and nothing else happens.
        if (listener == null) {
            return;
        }
        switch (channel) {
            case 0:
                listener.onQQFriendClick();
                break;
            case 1:
                listener.onQZoneClick();
                break;
            case 2:
                listener.onWXFriendClick();
                break;
            case 3:
                listener.onWXTimelineClick();
                break;
            case 4:
                listener.onBbsClick();
                break;
            default:
                break;
        }
    }
}
