package com.tencent.ysdk.shell.framework.h;

/**
 * A query for a_2.a(c_2): table, selection with its arguments, order and limit.
 */
public class c_2 {
    String table;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public c_2 d(String table) {
        this.table = table;
        return this;
    }

    public c_2 c(String selection) {
        this.selection = selection;
        return this;
    }

    public c_2 a(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
        return this;
    }

    public c_2 b(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public c_2 a(String limit) {
        this.limit = limit;
        return this;
    }
}
