/*
 * Holds one message's display data as a plain bean. Copies from cloneSelf are shallow, so they
 * share the strings and the bubble-command reference with the original. Because the command is not
 * serialized, an item read back from storage has a null command until setBubbleCommand is called
 * again. toString and printMsgItemMap render items compactly for logging.
 */
package com.tencent.ysdk.module.msgbox;

import app.bubble.command.MsgBubbleCommand;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One message-box message. Kept serialized per user with its remaining show count, so the click
 * command is transient. The server's show_delay_sec is the delay the displayer reads as
 * getShowAfterSec: one field.
 */
public class MsgItem implements Serializable, Cloneable {
    /**
     * Keeping this fixed lets stored items still deserialize after compatible field changes;
     * changing it makes every previously stored item fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String bgPicUrl;
    private String h5Url;
    private String messageId;
    private int messageType;
    private String pushButtonText;
    private String pushButtonUrl;
    private int showAfterSec;
    private int showFrequency;
    private long endTime;
    private int showType;
    private String text;
    private String title;
    private String bussinessId;
    private int duration;
    private transient MsgBubbleCommand bubbleCommand;

    public String getBgPicUrl() { return bgPicUrl; }
    public void setBgPicUrl(String v) { bgPicUrl = v; }
    public String getH5Url() { return h5Url; }
    public void setH5Url(String v) { h5Url = v; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int v) { messageType = v; }
    public String getPushButtonText() { return pushButtonText; }
    public void setPushButtonText(String v) { pushButtonText = v; }
    public String getPushButtonUrl() { return pushButtonUrl; }
    public void setPushButtonUrl(String v) { pushButtonUrl = v; }
    public int getShowAfterSec() { return showAfterSec; }
    public void setShowDelaySec(int v) { showAfterSec = v; }
    public int getShowFrequency() { return showFrequency; }
    public void setShowFrequency(int v) { showFrequency = v; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long v) { endTime = v; }
    public void setShowType(int v) { showType = v; }
    public String getText() { return text; }
    public void setText(String v) { text = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getBussinessId() { return bussinessId; }
    public void setBussinessId(String v) { bussinessId = v; }
    /** How long the message is shown, in seconds; the display report carries it. */
    public int getDuration() { return duration; }
    public MsgBubbleCommand getBubbleCommand() { return bubbleCommand; }
    public void setBubbleCommand(MsgBubbleCommand v) { bubbleCommand = v; }

    /**
     * Object.clone copies each field as it stands, so strings and the bubble command are shared
     * rather than duplicated. The catch cannot be reached because the class implements Cloneable;
     * rethrowing it unchecked spares callers a try block.
     */
    public MsgItem cloneSelf() {
        try {
            return (MsgItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "{id=" + messageId + ", type=" + messageType + ", title=" + title + ", text=" + text
                + ", h5=" + h5Url + ", shows=" + showFrequency + ", end=" + endTime + "}";
    }

    /**
     * Appends each entry as key=value; using the value's toString, which for a MsgItem is its
     * compact {id=...} form. For example, a map holding key "a" gives "a={id=...};". A null map
     * gives "null" and an empty map gives "". Entry order follows HashMap iteration, so it is not
     * stable between runs.
     */
    public static String printMsgItemMap(HashMap map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        return sb.toString();
    }
}
