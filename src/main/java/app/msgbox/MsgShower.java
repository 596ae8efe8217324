package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Shower half of the pairing; show receives each message item to display.
 */
interface MsgShower extends com.tencent.ysdk.shell.framework.shower.Shower {
    void show(MsgItem msgItem);
}
