/*
 * Lazily creates one SQLite helper for the report cache database, at version 1, with a report_cgi
 * table that holds a type column and a serialized object blob. Both upgrade and downgrade drop the
 * table and recreate it, so stored reports are discarded on any version change.
 */
package app.report.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.db.DbHelper;

import app.sync.SyncLock;

public class ReportDatabase extends DbHelper {

    private static volatile ReportDatabase instance = null;

    private ReportDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Double-checked locking on SyncLock.class, together with the volatile field, yields one
     * shared instance; the first call needs the framework context to be available.
     */
    public static ReportDatabase getInstance() {
        // 双检索单例模式
        if (instance == null) {
            synchronized (SyncLock.class) {
                if (instance == null) {
                    instance = new ReportDatabase(FrameworkEnv.getInstance()
                            .getContext(), "YSDK_R",
                            1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS [report_cgi] "
                    + "([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
