package com.tencent.ysdk.module.user;

import java.util.HashMap;
import java.util.Map;

/**
 * A launch of the game by another app: 3301 no login record, 3302 same account, 3303 another one.
 */
public class WakeupRet {
    public int platform;
    public int flag = -1;
    public String open_id = "";
    public String msg = "";
    /**
     * A raw map of extra launch data. It starts empty, so it is not null by default.
     */
    public Map ext_info = new HashMap();

    @Override
    public String toString() {
        return "flag:" + flag + ",msg:" + msg + ",platform:" + platform + ",open_id:" + open_id + ",ext_info:" + ext_info;
    }
}
