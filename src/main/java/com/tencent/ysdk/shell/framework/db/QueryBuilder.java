/*
 * Fluent holder of query parts: each setter stores its value and returns this, so calls chain. The
 * fields are package-private, so DbHelper reads them directly. Unset parts stay null and are
 * passed through as no selection, no order and no limit.
 */
package com.tencent.ysdk.shell.framework.db;

/**
 * A query for DbHelper.query: table, selection with its arguments, order and limit.
 */
public class QueryBuilder {
    String table;
    String selection;
    String[] selectionArgs;
    String orderBy;
    String limit;

    public QueryBuilder setTable(String table) {
        this.table = table;
        return this;
    }

    public QueryBuilder setSelection(String selection) {
        this.selection = selection;
        return this;
    }

    public QueryBuilder setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
        return this;
    }

    public QueryBuilder setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public QueryBuilder setLimit(String limit) {
        this.limit = limit;
        return this;
    }
}
