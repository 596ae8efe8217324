/*
 * Stores guest login records in the guest_user_info table through the GuestUserDbHelper singleton,
 * one row per open_id. saveGuestUser checks whether the open_id exists and then updates that row
 * or inserts a new one. queryLastGuestUser reads back the row with the newest update_at, so the
 * most recently saved or cleared record is the one the login module loads. clearUserRecords blanks
 * the platform fields of every row on logout but leaves open_id in place.
 */
package guest.login.db;

import android.content.ContentValues;
import android.database.Cursor;

import guest.login.GuestLoginRet;
import base.common.log.Logger2;
import base.common.util.TextUtils2;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.db.TableModel;
import com.tencent.ysdk.shell.framework.db.QueryBuilder;

public class GuestUserDao extends TableModel {


    /**
     * Only the first row is read. A null or empty cursor, or an exception partway through, still
     * yields a record holding just the fields set so far, never null.
     */
    private static GuestLoginRet readGuestLoginRet(Cursor c) {
        GuestLoginRet ret = new GuestLoginRet();

        if (c != null) {
            try {
                int count = c.getCount();
                if (count > 0) {
                    c.moveToFirst();

                    String regChannel = TableModel.getString(c, "regc");
                    // An empty stored channel is read as 00000000, so callers never get an empty
                    // channel.
                    ret.setRegChannel(TextUtils2.isEmpty(regChannel) ? "00000000" : regChannel);

                    String openId = TableModel.getRequiredString(c, "open_id");
                    ret.open_id = openId == null ? "" : openId;

                    String pf = TableModel.getString(c, "pf");
                    ret.pf = pf == null ? "" : pf;

                    String pf_key = TableModel.getString(c, "pf_key");
                    ret.pf_key = pf_key == null ? "" : pf_key;

                    // Carrying create_at back lets the next save keep the original creation time,
                    // because buildContentValues only stamps the current time when this is 0.
                    ret.create_timestamp = TableModel.getLong(c, "create_at");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private static boolean insertGuestUser(GuestLoginRet ret) {
        ContentValues values = buildContentValues(ret);
        GuestUserDbHelper helper = GuestUserDbHelper.getInstance();
        // The helper's -1 result counts as a failed insert, for example a duplicate open_id under
        // the UNIQUE constraint.
        long id = helper.insert("guest_user_info", null, values);
        if (id != -1) {
            return true;
        }
        return false;
    }

    private static boolean updateGuestUser(GuestLoginRet ret) {
        ContentValues values = buildContentValues(ret);
        String selection = " `open_id` = ? ";
        String[] selectionArgs = new String[]{ret.open_id};

        GuestUserDbHelper helper = GuestUserDbHelper.getInstance();
        // The result is the number of rows changed; 0 means no row matched the open_id.
        long id = helper.update("guest_user_info", values, selection, selectionArgs);

        if (id != 0) {
            return true;
        }
        return false;
    }


    private static ContentValues buildContentValues(GuestLoginRet ret) {
        ContentValues values = new ContentValues();
        TableModel.putOrEmpty(values, "open_id", ret.open_id);

        // Empty pf, pf_key or channel values are left out, so an update keeps the column's old
        // value instead of blanking it.
        if (!TextUtils2.isEmpty(ret.pf)) {
            TableModel.putIfNotNull(values, "pf", ret.pf);
        }
        if (!TextUtils2.isEmpty(ret.pf_key)) {
            TableModel.putIfNotNull(values, "pf_key", ret.pf_key);
        }

        String regc = ret.getRegChannel();
        if (!FrameworkEnv.getInstance().isRegChannelEmpty(regc)) {
            TableModel.putIfNotNull(values, "regc", ret.getRegChannel());
        }

        long createTime = ret.create_timestamp;
        // create_at is the loaded creation time, or the current time in milliseconds when it is 0.
        // update_at is always the current time, which makes this row the next one
        // queryLastGuestUser returns.
        TableModel.put(values, "create_at", createTime == 0 ? System.currentTimeMillis() : createTime);
        TableModel.put(values, "update_at", System.currentTimeMillis());
        TableModel.put(values, "is_active", 1);
        return values;
    }

    public static boolean saveGuestUser(GuestLoginRet ret) {
        // A null record or null open_id returns false without touching the table; otherwise the
        // existence check and the write are separate statements.
        if (ret != null && ret.open_id != null) {
            boolean exists = existsOpenId(ret.open_id);
            if (exists) {
                return updateGuestUser(ret);
            } else {
                return insertGuestUser(ret);
            }
        }
        return false;
    }

    private static boolean existsOpenId(String open_id) {
        boolean exists = false;

        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setTable("guest_user_info");
        queryBuilder.setSelection(" open_id = ? ");
        queryBuilder.setSelectionArgs(new String[]{open_id});

        Cursor c = GuestUserDbHelper.getInstance().query(queryBuilder);
        if (c != null) {
            try {
                int count = c.getCount();
                if (count > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cursor is closed whether or not counting threw.
        if (c != null) {
            c.close();
        }

        return exists;
    }

    public static int clearUserRecords() {
        ContentValues values = new ContentValues();
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());
        // A null selection updates every row; the count is returned to logout for logging.
        int rows = GuestUserDbHelper.getInstance().update("guest_user_info", values, null, null);
        Logger2.info("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    public static GuestLoginRet queryLastGuestUser() {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.setTable("guest_user_info");
        // Sorting by update_at descending with a limit of 1 picks the row written last.
        queryBuilder.setOrderBy(" `update_at` DESC ");
        queryBuilder.setLimit("1");
        Cursor c = GuestUserDbHelper.getInstance().query(queryBuilder);
        GuestLoginRet ret = readGuestLoginRet(c);

        if (c != null) {
            c.close();
        }

        return ret;
    }
}
