package com.tencent.ysdk.shell.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import base.common.log.Logger2;

/**
 * The SDK's SQLite helper: the wrappers below log and swallow a database error, giving -1 (insert),
 * 0 (update, delete) or a null cursor.
 */
public abstract class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "YSDK_DB";

    /**
     * Subclasses supply onCreate and onUpgrade. version is the schema version that
     * SQLiteOpenHelper compares against the stored one.
     */
    public DbHelper(Context context, String name, int version) {
        // No cursor factory is passed, so the platform's default cursors are used.
        super(context, name, null, version);
    }

    /**
     * Insert; the new row id, or -1.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            // Opening or upgrading the database can also throw inside getWritableDatabase. That
            // failure gives -1 too.
            return getWritableDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return -1;
        }
    }

    /**
     * Update; the number of rows changed.
     */
    public int update(String table, ContentValues values, String where, String[] whereArgs) {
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
    public int delete(String table, String where, String[] whereArgs) {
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
    public Cursor query(QueryBuilder query) {
        try {
            // The null projection reads every column, and no grouping applies. limit is text, such
            // as "10".
            return getReadableDatabase().query(query.table, null, query.selection,
                    query.selectionArgs, null, null, query.orderBy, query.limit);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            // Callers must check for null before reading or closing.
            return null;
        }
    }
}
