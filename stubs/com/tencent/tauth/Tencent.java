package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent). There is no QQ app here, so a login
 * is answered the way the QQ app answers it: through the listener, with the openid of this
 * device's QQ account for the app id, a new access token and pay token, and the access token's
 * lifetime. The QQ side keeps every token it issues, so the backend stand-in accepts exactly
 * those (openIdOf).
 */
public class Tencent {
    /** Lifetime of an issued access token in seconds (90 days). */
    public static final long ACCESS_TOKEN_LIFETIME = 90L * 24 * 3600;
    /** Issued access token -> {app id, openid, expiry in epoch seconds}. */
    private static final Map<String, String[]> ISSUED = new ConcurrentHashMap<>();
    private static boolean permissionGranted;

    private final String appId;
    private String openId = "";
    private String accessToken = "";
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String deviceId) {
        permissionGranted = granted;
    }

    /**
     * The answer already went to the listener when login was called, so no result is pending.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * The openid an issued, unexpired access token belongs to for the app id; null for any other.
     */
    public static String openIdOf(String appId, String accessToken) {
        String[] issued = accessToken == null ? null : ISSUED.get(accessToken);
        if (issued == null || !issued[0].equals(appId)
                || Long.parseLong(issued[2]) <= System.currentTimeMillis() / 1000) {
            return null;
        }
        return issued[1];
    }

    /**
     * The device's QQ account answers on the UI thread, as the QQ app's result would arrive.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!permissionGranted) {
                    listener.onError(new UiError(-6, "privacy permission not granted", null));
                    return;
                }
                try {
                    listener.onComplete(issueLogin());
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                }
            }
        });
    }

    private JSONObject issueLogin() throws Exception {
        String account = UUID.nameUUIDFromBytes(("qq-account/" + appId).getBytes("UTF-8")).toString();
        String id = account.replace("-", "").toUpperCase();
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        long expiry = System.currentTimeMillis() / 1000 + ACCESS_TOKEN_LIFETIME;
        ISSUED.put(token, new String[] {appId, id, String.valueOf(expiry)});
        setOpenId(id);
        setAccessToken(token, String.valueOf(ACCESS_TOKEN_LIFETIME));
        JSONObject answer = new JSONObject();
        answer.put("ret", 0);
        answer.put("openid", id);
        answer.put("access_token", token);
        answer.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        answer.put("expires_in", String.valueOf(ACCESS_TOKEN_LIFETIME));
        answer.put("pf", "desktop_m_qq-10000144-android-2002-");
        answer.put("pfkey", Integer.toHexString(token.hashCode()));
        return answer;
    }

    public void logout(Context context) {
        openId = "";
        accessToken = "";
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken.length() > 0 && expiresAt > System.currentTimeMillis() / 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() / 1000 + Long.parseLong(expiresInSeconds);
    }
}
