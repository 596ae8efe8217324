package app.msg;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * The message box's service, implemented by the "msgBox" module: show a message given by the
 * caller, as an item or as the server's JSON for one message.
 */
public interface MsgBoxApi {
    /**
     * PayModule calls this for message items that the pay flow is handed.
     */
    void showMsg(MsgItem msgItem);

    void loadMsgJson(String json);
}
