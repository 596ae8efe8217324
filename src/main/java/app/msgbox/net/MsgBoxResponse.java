/*
 * Turns the message-box server's reply into a result code, a map of MsgItem objects and the pay
 * switch, and keeps the raw JSON text for toJsonString.
 */
package app.msgbox.net;

import base.common.util.JsonWrapper;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The message-box server's answer: errorCode (0 is good), the messages by id (same keys as
 * MsgBoxManager.parseMsgItem), and whether pay stays on (pay_enabled, default on; pay_info says
 * why not).
 */
public class MsgBoxResponse extends NetResponse {
    /**
     * Stays -1 until one of the two setters runs; both then copy the base class's ret into it.
     */
    public int errorCode = -1;
    public HashMap items = new HashMap();
    public boolean payEnabled = true;
    public String payInfo = "";
    /**
     * Empty unless a JSON result was set; a string result leaves it empty.
     */
    private String json = "";

    @Override
    public void setJsonResult(int code, JsonWrapper wrapper) {
        // String.valueOf turns a null wrapper into the text null rather than throwing.
        json = String.valueOf(wrapper);
        super.setJsonResult(code, wrapper);
        errorCode = ret;
    }

    @Override
    public void setStringResult(int code, String msg) {
        super.setStringResult(code, msg);
        errorCode = ret;
    }

    @Override
    public void handleResponse(JsonWrapper wrapper) {
        // A reply without pay_enabled keeps pay on, so only an explicit false turns it off.
        payEnabled = wrapper.optBoolean("pay_enabled", true);
        payInfo = wrapper.optString("pay_info", "");
        JSONArray list = wrapper.optJSONArray("msg_list");
        // A missing msg_list leaves the map empty; each array entry becomes one MsgItem.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            MsgItem msg = new MsgItem();
            msg.setBgPicUrl(o.optString("bg_pic_url"));
            msg.setH5Url(o.optString("h5_url"));
            msg.setMessageId(o.optString("message_id"));
            msg.setMessageType(o.optInt("message_type"));
            msg.setPushButtonText(o.optString("push_button_text"));
            msg.setPushButtonUrl(o.optString("push_button_url"));
            msg.setShowDelaySec(o.optInt("show_delay_sec"));
            msg.setShowFrequency(o.optInt("show_frequency"));
            msg.setEndTime(o.optLong("end_time"));
            msg.setShowType(o.optInt("show_type"));
            msg.setText(o.optString("text"));
            msg.setTitle(o.optString("title"));
            msg.setBussinessId(o.optString("bussiness_id"));
            // Keyed by message id, so two entries with the same id keep only the later one.
            items.put(msg.getMessageId(), msg);
        }
    }

    public String toJsonString() {
        return json;
    }
}
