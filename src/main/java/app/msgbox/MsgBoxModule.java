/*
 * Module entry point that, when the YSDK_MSG_BOX_SWITCH config is on, chains a popup displayer, a
 * relay and a MsgBoxManager, and forwards shown items and JSON to them.
 */
package app.msgbox;

import base.module.Module;
import app.msg.MsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import base.common.log.Logger2;

public class MsgBoxModule extends Module implements MsgBoxApi {
    private MsgBoxManager manager;
    private MsgItemRelay relay;

    public MsgBoxModule() {
        this.moduleName = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to true when unset; the relay is built before the manager because
        // the manager delivers its items to it.
        if (com.tencent.ysdk.shell.framework.config.ConfigStore.getBoolean("YSDK_MSG_BOX_SWITCH", true)) {
            MsgPopupDisplayer displayer = new MsgPopupDisplayer();
            relay = new MsgItemRelay(displayer);
            manager = new MsgBoxManager(relay);
        } else {
            Logger2.warn("YSDK MSGBOX", "MsgBox is closed");
        }
    }

    /**
     * With the switch off, relay and manager are null, so this and loadMsgJson do nothing.
     */
    @Override
    public void showMsg(MsgItem msgItem) {
        if (relay != null) {
            relay.onMsgItem(msgItem);
        }
    }

    @Override
    public void loadMsgJson(String s) {
        if (manager != null) {
            manager.loadFromJson(s);
        }
    }
}
