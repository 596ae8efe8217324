/*
 * Keeps each WeChat profile as a JSON string in a private SharedPreferences file keyed by openid,
 * so it can be read back after a restart; save writes, load rebuilds a UserInfo, and both log and
 * swallow failures.
 */
package app.login.wxuser;

import android.content.Context;
import android.content.SharedPreferences;

import app.zennorio.UserInfo;
import base.common.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.json.JSONObject;

/**
 * The WeChat profiles fetched at login, kept per openid across starts.
 */
public final class UserInfoStore {
    private UserInfoStore() {
    }

    /**
     * Resolved on every call from the framework's context rather than cached.
     */
    private static SharedPreferences prefs() {
        return FrameworkEnv.getInstance().getContext().getSharedPreferences("ysdk_wx_userinfo", Context.MODE_PRIVATE);
    }

    public static void save(UserInfo info) {
        try {
            JSONObject json = new JSONObject().put("nickName", info.nickName).put("gender", info.gender)
                    .put("picture", info.baseAvatarUrl).put("userId", info.userId).put("province", info.province)
                    .put("city", info.city).put("country", info.country);
            // apply updates memory at once and writes to disk in the background; saving again
            // under the same openid replaces the earlier profile.
            prefs().edit().putString(info.openId, json.toString()).apply();
        } catch (Exception e) {
            Logger2.exception("YSDK_USER_WX", e);
        }
    }

    /**
     * The stored profile of that openid, or null.
     */
    public static UserInfo load(String openId) {
        String text = prefs().getString(openId, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            UserInfo info = new UserInfo();
            info.openId = openId;
            // optString gives an empty string for a key missing from the stored JSON, so an entry
            // lacking a field still loads with that field empty.
            info.nickName = json.optString("nickName");
            info.gender = json.optString("gender");
            // The picture saved from baseAvatarUrl is restored through setAvatarUrl with the WX
            // platform, not by setting the field directly.
            info.setAvatarUrl(ePlatform.WX, json.optString("picture"));
            info.userId = json.optString("userId");
            info.province = json.optString("province");
            info.city = json.optString("city");
            info.country = json.optString("country");
            return info;
        } catch (Exception e) {
            Logger2.exception("YSDK_USER_WX", e);
            return null;
        }
    }
}
