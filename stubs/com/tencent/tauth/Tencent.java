package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent). There is no QQ app here, so a login
 * is answered the way the QQ app answers it: through the listener, with the openid of this
 * device's QQ account for the app id, a new access token and pay token, and the access token's
 * lifetime. The QQ side keeps every token it issues, so the backend stand-in accepts exactly
 * those (openIdOf).
 * A share (shareToQQ, shareToQzone) needs a title, a link and an image link, or the listener hears
 * an error; a complete one opens the QQ app for result (request 10103 to a friend, 10104 to
 * QZone) with the share's fields as extras, and the app's answer goes through
 * onActivityResultData: RESULT_CANCELED is a cancel, else the extra "ret" (0 done) and "msg".
 */
public class Tencent {
    /** Lifetime of an issued access token in seconds (90 days). */
    public static final long ACCESS_TOKEN_LIFETIME = 90L * 24 * 3600;
    /** Issued access token -> {app id, openid, expiry in epoch seconds}. */
    private static final Map<String, String[]> ISSUED = new ConcurrentHashMap<>();
    private static boolean permissionGranted;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";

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
     * A share's result (10103, 10104) from the QQ app; a login's answer already went to the
     * listener when login was called, so no other result is pending.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // A login result (request 11101 in the QQ SDK) gives false here, while the QQ SDK hands it
        // to the listener.
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        int ret = data == null ? 0 : data.getIntExtra("ret", 0);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (ret != 0) {
            listener.onError(new UiError(ret, data.getStringExtra("msg"), null));
        } else {
            listener.onComplete(new JSONObject());
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE, params.getString("imageUrl"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        List<String> images = params.getStringArrayList("imageUrl");
        share(activity, params, listener, REQUEST_QZONE_SHARE, images == null || images.isEmpty() ? null : images.get(0));
    }

    private void share(final Activity activity, final Bundle params, final IUiListener listener,
                       final int requestCode, String image) {
        final boolean complete = !TextUtils.isEmpty(params.getString("title"))
                && !TextUtils.isEmpty(params.getString("targetUrl")) && !TextUtils.isEmpty(image);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!complete) {
                    listener.onError(new UiError(-5, "share lacks a title, link or image", null));
                    return;
                }
                Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    listener.onError(new UiError(-6, "QQ is not installed", null));
                }
            }
        });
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

    /**
     * The QQ side's answer to a server that exchanges a login code issued for the app: a login of
     * the device's QQ account, issued like any other.
     */
    public static JSONObject exchangeCode(String appId) throws Exception {
        return new Tencent(appId).issueLogin();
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
