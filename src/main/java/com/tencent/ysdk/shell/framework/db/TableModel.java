package com.tencent.ysdk.shell.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The base of the SDK's table classes: reading a cursor's columns and filling ContentValues.
 */
public class TableModel {
    /**
     * The column's text, or null when the cursor has no such column.
     */
    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * The column's text; a missing column is an error.
     */
    public static String getRequiredString(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column, where
        // getString above gives null.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * The column's number, or 0 when the cursor has no such column.
     */
    public static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A caller cannot tell a missing column from a stored 0.
        return index < 0 ? 0 : c.getLong(index);
    }

    /**
     * Puts the value unless it is null, so an update keeps the stored one.
     */
    public static void putIfNotNull(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Puts the value, a null one as "" (for columns that must not be null).
     */
    public static void putOrEmpty(ContentValues values, String key, String value) {
        // Unlike putIfNotNull, the key is always written, so a null clears the stored value in an
        // update.
        values.put(key, value == null ? "" : value);
    }

    public static void put(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    public static void put(ContentValues values, String key, int value) {
        values.put(key, value);
    }
}
