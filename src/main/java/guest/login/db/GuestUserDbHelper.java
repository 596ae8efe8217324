/*
 * Opens the GuestUser SQLite database at version 1 and creates the guest_user_info table that
 * GuestUserDao reads and writes. A lazily built singleton, bound to the framework context, is
 * shared by all DAO calls. A change of version in either direction drops the table and creates it
 * again, so the stored guest records are lost.
 */
package guest.login.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.db.DbHelper;

public class GuestUserDbHelper extends DbHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private volatile static GuestUserDbHelper instance;

    private GuestUserDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    public static GuestUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (instance == null) {
                    instance = new GuestUserDbHelper(FrameworkEnv.getInstance().getContext(), "GuestUser", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL, so the DAO's update-or-insert keeps one row per guest
            // and a duplicate insert fails.
            String sql = "CREATE TABLE IF NOT EXISTS [guest_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL" +
                    ",[pf] NVARCHAR(64)  NULL" +
                    ",[pf_key] NVARCHAR(128)  NULL" +
                    ",[regc] NVARCHAR(64)  NULL" +
                    ",[is_active] BOOLEAN  NULL" +
                    ",[create_at] TIMESTAMP  NULL" +
                    ",[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");

            // The table is rebuilt empty after the drop, leaving the same schema as a fresh
            // install.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
