/*
 * Plain query result: persons holds the returned profiles, empty by default, and toString prints
 * them through each PersonInfo's toString.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * The answer to a user-info query.
 */
public class UserRelationRet {
    public int ret = 1;
    public int flag = -1;
    public int platform;
    public int info_type;
    public String msg = "";
    public Vector<PersonInfo> persons = new Vector<>();

    @Override
    public String toString() {
        return "ret:" + ret + ",flag:" + flag + ",msg:" + msg + ",platform:" + platform + ",persons:" + persons;
    }
}
