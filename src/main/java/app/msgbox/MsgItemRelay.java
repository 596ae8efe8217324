package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Forwards every item from the manager straight to the shower; the action callback does nothing.
 */
public class MsgItemRelay implements MsgAction, MsgBoxManager.MsgItemListener {
    private MsgShower shower;

    public MsgItemRelay(MsgShower shower) {
        this.shower = shower;
        // hand this relay to the shower as its action
        shower.setAction(this);
    }

    @Override
    public void onMsgItem(MsgItem msgItem) {
        shower.show(msgItem);
    }

    @Override
    public void run() {
    }
}
