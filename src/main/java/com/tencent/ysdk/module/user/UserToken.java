package com.tencent.ysdk.module.user;

/**
 * One token of a login: 1 access, 2 pay, 5 guest, 6 cloud login. Expiration is epoch seconds.
 */
public class UserToken {
    public int type;
    public String value = "";
    /**
     * expiration stays 0 until set. value starts empty, not null.
     */
    public long expiration;

    @Override
    public String toString() {
        return "type:" + type + ",value:" + value + ",expiration:" + expiration;
    }
}
