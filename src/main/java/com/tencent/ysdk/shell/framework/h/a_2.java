package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import base.common.log.Logger2;

/**
 * The SDK's SQLite helper: the wrappers below log and swallow a database error, giving -1 (insert),
 * 0 (update, delete) or a null cursor.
 */
public abstract class a_2 extends SQLiteOpenHelper {
    private static final String TAG = "YSDK_DB";

    public a_2(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Insert; the new row id, or -1.
     */
    public long a(String table, String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return -1;
        }
    }

    /**
     * Update; the number of rows changed.
     */
    public int a(String table, ContentValues values, String where, String[] whereArgs) {
        try {
            return getWritableDatabase().update(table, values, where, whereArgs);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return 0;
        }
    }

    /**
     * Delete; the number of rows removed.
     */
    public int a(String table, String where, String[] whereArgs) {
        try {
            return getWritableDatabase().delete(table, where, whereArgs);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return 0;
        }
    }

    /**
     * Query; the caller closes the cursor.
     */
    public Cursor a(c_2 query) {
        try {
            return getReadableDatabase().query(query.table, null, query.selection,
                    query.selectionArgs, null, null, query.orderBy, query.limit);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return null;
        }
    }
}
