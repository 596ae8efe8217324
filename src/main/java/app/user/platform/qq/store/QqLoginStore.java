/*
 * Keeps the last QQ login record as one JSON string under a single preference key, and each QQ
 * profile as JSON under a key made of a prefix plus its openid. The preferences handle is fetched
 * once and cached in a static field; release drops it, so the next access fetches it again from
 * the framework's context. Saving and loading the record mirror each other field by field.
 * Profiles go through reflection over a fixed list of names. Errors in writing or parsing are
 * logged and swallowed, so a failed save leaves the value stored before.
 */
package app.user.platform.qq.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.user.qq.QQLoginResult;
import base.common.log.Logger2;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.json.JSONObject;

/**
 * Keeps the last QQ login record and the QQ profiles across starts, in the app's preferences.
 */
public final class QqLoginStore {
    private static final String TAG = "YSDK_USER_QQ";
    private static final String LAST = "last_login";
    private static final String PERSON = "person_";
    private static final String[] PERSON_FIELDS = {"nickName", "openId", "userId", "gender",
            "pictureSmall", "pictureMiddle", "pictureLarge", "province", "city", "country"};
    /**
     * Cached handle; null until first use and again after release.
     */
    private static SharedPreferences prefs;

    private QqLoginStore() {
    }

    /**
     * Synchronized on the class, as release is, so two threads on first use cannot both create it,
     * and a release cannot fall between the null check and the return.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = FrameworkEnv.getInstance().getContext().getSharedPreferences("ysdk_qq_login", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Only the cached handle is dropped; what is stored stays.
     */
    public static synchronized void release() {
        prefs = null;
    }

    /**
     * Never null: without a stored record it is an empty one, whose tokens count as expired.
     */
    public static QQLoginResult loadLastLoginResult() {
        QQLoginResult result = new QQLoginResult();
        // Without a stored record, the empty record goes back as built, with only its platform set
        // by the QQLoginResult constructor.
        String stored = prefs().getString(LAST, null);
        if (stored == null) {
            return result;
        }
        try {
            // A key missing from the stored JSON reads as "" or 0. For example, a record without
            // accessTokenExpire loads with 0.
            JSONObject json = new JSONObject(stored);
            result.open_id = json.optString("open_id");
            result.pf = json.optString("pf");
            result.pf_key = json.optString("pf_key");
            result.accessToken = json.optString("accessToken");
            result.payToken = json.optString("payToken");
            result.accessTokenExpire = json.optLong("accessTokenExpire");
            result.payTokenExpire = json.optLong("payTokenExpire");
            result.create_timestamp = json.optLong("create_timestamp");
            result.setRegChannel(json.optString("regChannel"));
            result.setUserType(json.optInt("userType"));
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
        return result;
    }

    public static void saveLoginResult(QQLoginResult result) {
        try {
            JSONObject json = new JSONObject();
            json.put("open_id", result.open_id);
            json.put("pf", result.pf);
            json.put("pf_key", result.pf_key);
            json.put("accessToken", result.accessToken);
            json.put("payToken", result.payToken);
            json.put("accessTokenExpire", result.accessTokenExpire);
            json.put("payTokenExpire", result.payTokenExpire);
            json.put("create_timestamp", result.create_timestamp);
            json.put("regChannel", result.getRegChannel());
            json.put("userType", result.getUserType());
            // Each save replaces the whole record. Its keys must match the ones
            // loadLastLoginResult reads.
            prefs().edit().putString(LAST, json.toString()).apply();
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * Forgets the login record; the cached profiles stay.
     */
    public static void clear() {
        prefs().edit().remove(LAST).apply();
    }

    public static void saveUserInfo(PersonInfo person) {
        try {
            JSONObject json = new JSONObject();
            for (String field : PERSON_FIELDS) {
                // getField finds only public fields, so each name in PERSON_FIELDS must be a
                // public field of PersonInfo. A field holding null is left out of the JSON,
                // because put with a null value removes the key, and it loads back as "".
                json.put(field, PersonInfo.class.getField(field).get(person));
            }
            // One entry per openid. Saving a profile with the same openid replaces the earlier
            // one.
            prefs().edit().putString(PERSON + person.openId, json.toString()).apply();
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * The cached profile of that openid, or null.
     */
    public static PersonInfo loadUserInfo(String openId) {
        String stored = prefs().getString(PERSON + openId, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            PersonInfo person = new PersonInfo();
            for (String field : PERSON_FIELDS) {
                // Every listed field is set from optString. A field missing from the stored JSON
                // comes back as "".
                PersonInfo.class.getField(field).set(person, json.optString(field));
            }
            return person;
        } catch (Exception e) {
            // Any parse or reflection error gives null, the same answer as a missing profile.
            Logger2.exception(TAG, e);
            return null;
        }
    }
}
