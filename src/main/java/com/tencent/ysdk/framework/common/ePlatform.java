/*
 * Maps each login platform to the integer value and pf string the backend uses; getEnum looks a
 * platform up by that integer.
 */
package com.tencent.ysdk.framework.common;

/**
 * The login platforms, with the value and the pf string the backend uses.
 */
public enum ePlatform {
    None(0, "desktop_m"),
    QQ(1, "qq_m"),
    WX(2, "wechat"),
    Guest(7, "guest"),
    PriteDor(8, "cloud");

    public final int val;
    private final String pfStr;

    ePlatform(int val, String pfStr) {
        this.val = val;
        this.pfStr = pfStr;
    }

    public int val() {
        return val;
    }

    public String pfStr() {
        return pfStr;
    }

    /**
     * Returns the constant's Java name, so WX gives "WX", not its pf string "wechat".
     */
    public String platformStr() {
        return name();
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        // An unknown value, such as 3, falls back to None rather than null.
        return None;
    }
}
