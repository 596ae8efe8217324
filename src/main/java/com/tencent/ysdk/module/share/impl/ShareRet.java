/*
 * Plain result record filled by the share flow. retCode is SUCCESS or one of the error codes,
 * which group by thousands per channel in their names: 1xxx QQ, 2xxx WeChat, 3xxx BBS. shareType
 * records which target was used.
 */
package com.tencent.ysdk.module.share.impl;

/**
 * The result of a share, handed to the game's ShareCallBack.
 */
public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_QQ_ERR_USER_CANCEL = 1001;
    public static final int ERR_QQ_ERR_COMM = 1002;
    public static final int ERR_WX_ERR_USER_CANCEL = 2001;
    public static final int ERR_WX_ERR_ERR_COMM = 2002;
    public static final int ERR_WX_ERR_SENT_FAILED = 2003;
    public static final int ERR_WX_ERR_AUTH_DENIED = 2004;
    public static final int ERR_WX_ERR_UNSUPPORT = 2005;
    public static final int ERR_WX_ERR_UNKNOWN = 2006;
    public static final int ERR_BBS_ERR_COMM = 3001;
    public static final int ERR_BBS_USER_CANCEL = 3002;

    public int retCode;
    public String retMsg = "";
    public ShareType shareType;
    public boolean isFromCap;
    public String extInfo = "";
    public String url = "";

    /**
     * The URL variants are separate constants from the plain targets, so a switch over shareType
     * has nine cases to handle.
     */
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeLine, BBS, QQFriendURL, QZoneURL, WXFriendURL, WXTimeLineURL
    }

    @Override
    public String toString() {
        return "ShareRet{shareType=" + shareType + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", isFromCap=" + isFromCap + ", extInfo=" + extInfo + ", url=" + url + "}";
    }
}
