/*
 * Stores and loads report queues as Java-serialized rows in the report_cgi table, grouped by a
 * type string. insertReports replaces all rows of a type with at most the first 20 list entries
 * inside one transaction. queryReports deserializes every row of a type back into a synchronized
 * list, and deleteReports removes those rows. All three are static synchronized, so their calls do
 * not interleave.
 */
package app.report.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import base.common.log.Logger2;
import app.util.StreamUtils;
import base.common.util.TextUtils2;

import com.tencent.ysdk.shell.framework.db.TableModel;
import com.tencent.ysdk.shell.framework.db.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends TableModel {

    /**
     * 保存数据至DB
     */
    public static synchronized void insertReports(String type, List reports) {
        int size = reports.size();
        if (size == 0) {
            return;
        }
        // Only the first 20 entries are stored; for example, from a queue of 35, items 0 to 19 are
        // kept, and the rest are gone once the caller clears its list.
        if (size > 20) // 限制保存的最大数量
        {
            size = 20;
        }

        if (TextUtils2.isEmpty(type)) {
            return;
        }
        // 先删除同类型的旧数据
        deleteReports(type);
        ReportDatabase helper = ReportDatabase
                .getInstance();
        SQLiteDatabase sdb = helper.getWritableDatabase();

        sdb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < size; i++) {
                Serializable report = (Serializable) reports
                        .get(i);
                // Null entries are skipped, but they still count toward the limit of 20.
                if (report == null) {
                    values.clear();
                    continue;
                }

                values.put("type", type);
                ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream(
                        512);
                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(bOutputStream);
                    objectOutputStream.writeObject(report);
                } catch (IOException e) {
                } finally {
                    StreamUtils.closeQuietly(objectOutputStream);
                    StreamUtils.closeQuietly(bOutputStream);
                }

                byte[] buff = bOutputStream.toByteArray();
                values.put("blob", buff);
                sdb.insert("report_cgi", null, values);

                values.clear();
            }
            // The inserts are committed only when this line is reached; an exception rolls back
            // the whole batch, while the earlier delete, done before the transaction began, stays
            // in effect.
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.exception("YSDK_ReportTableModel", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * 删除DB中type为传入值的所有数据
     */
    public static synchronized void deleteReports(String type) {
        if (TextUtils2.isEmpty(type)) {
            return;
        }

        try {
            ReportDatabase helper = ReportDatabase
                    .getInstance();

            helper.delete("report_cgi",
                    "type = ?", new String[]{type});
        } catch (Exception e) {
            Logger2.exception("YSDK_ReportTableModel", e);
        }
    }

    /**
     * 查询表中所有的数据
     */
    @SuppressWarnings("unchecked")
    public static synchronized List queryReports(String type) {
        // A fresh synchronized list is returned even for an empty type or after an error, so
        // callers never get null from here.
        List reports = Collections.synchronizedList(new ArrayList());
        if (TextUtils2.isEmpty(type)) {
            return reports;
        }

        Cursor cursor = null;
        try {
            QueryBuilder qb = new QueryBuilder();
            qb.setTable("report_cgi");
            qb.setSelection("type = ?");
            qb.setSelectionArgs(new String[]{type});
            cursor = ReportDatabase.getInstance()
                    .query(qb);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Rows whose blob fails to deserialize, or that read back as null, are skipped
                    // instead of failing the whole query.
                    byte[] raw = cursor.getBlob(cursor.getColumnIndex("blob"));
                    Serializable report = null;
                    ByteArrayInputStream bis = new ByteArrayInputStream(raw);
                    ObjectInputStream ois = null;
                    try {
                        ois = new ObjectInputStream(bis);
                        report = (Serializable) ois.readObject();
                    } catch (Exception e) {
                        report = null;
                    } finally {
                        StreamUtils.closeQuietly(ois);
                        StreamUtils.closeQuietly(bis);
                    }

                    if (report != null) {
                        reports.add(report);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.exception("YSDK_ReportTableModel", e);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path once the loop ends or an exception has been
                // logged.
                cursor.close();
            }
        }
        return reports;
    }
}
