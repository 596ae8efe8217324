package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WeChat SDK's QR-code auth (com.tencent.mm.opensdk.diffdev). There are no
 * WeChat servers here: auth checks the signature the app's backend made with the app's SDK
 * ticket (sdkTicket), draws a QR image from the auth parameters, and then the phone of this
 * device's WeChat user scans it (after SCAN_MS) and confirms (CONFIRM_MS later), all on the UI
 * thread. The confirmation issues a one-time auth code, which the backend redeems (redeemCode).
 */
public final class DiffDevOAuthFactory {
    public static final long SCAN_MS = 2000;
    public static final long CONFIRM_MS = 1000;
    /** Issued auth code -> {app id, openid}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final IDiffDevOAuth OAUTH = new StandIn();

    private DiffDevOAuthFactory() {
    }

    public static IDiffDevOAuth getDiffDevOAuth() {
        return OAUTH;
    }

    /**
     * The SDK ticket WeChat gives the app's backend for signing QR auth requests.
     */
    public static String sdkTicket(String appId) {
        return sha1("wx-sdk-ticket/" + appId);
    }

    /**
     * The signature of the auth parameters, made with the app's SDK ticket.
     */
    public static String sign(String appId, String scope, String nonceStr, String timeStamp) {
        return sha1(appId + "&" + scope + "&" + nonceStr + "&" + timeStamp + "&" + sdkTicket(appId));
    }

    /**
     * The openid an unused auth code was issued to for the app id, once; null for any other.
     */
    public static String redeemCode(String appId, String code) {
        String[] issued = code == null ? null : CODES.remove(code);
        return issued != null && issued[0].equals(appId) ? issued[1] : null;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class StandIn implements IDiffDevOAuth {
        private final Handler ui = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new ArrayList<>();

        @Override
        public boolean auth(final String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener) {
            stopAuth();
            listeners.add(listener);
            if (appId == null || appId.isEmpty() || !sign(appId, scope, nonceStr, timeStamp).equals(signature)) {
                ui.post(() -> finish(OAuthErrCode.WechatAuth_Err_NormalErr, null));
                return false;
            }
            final String uuid = sha1(signature + "/" + System.nanoTime());
            ui.post(() -> {
                byte[] png = qrImage(uuid);
                String path = "";
                try {
                    File file = File.createTempFile("wxqr", ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(png);
                    out.close();
                    path = file.getPath();
                } catch (Exception ignored) {
                }
                for (OAuthListener l : new ArrayList<>(listeners)) {
                    l.onAuthGotQrcode(path, png);
                }
            });
            ui.postDelayed(() -> {
                for (OAuthListener l : new ArrayList<>(listeners)) {
                    l.onQrcodeScanned();
                }
            }, SCAN_MS);
            ui.postDelayed(() -> {
                String account = UUID.nameUUIDFromBytes(("wx-account/" + appId).getBytes()).toString();
                String openId = "o" + account.replace("-", "");
                String code = UUID.randomUUID().toString().replace("-", "");
                CODES.put(code, new String[] {appId, openId});
                finish(OAuthErrCode.WechatAuth_Err_OK, code);
            }, SCAN_MS + CONFIRM_MS);
            return true;
        }

        private void finish(OAuthErrCode errCode, String code) {
            for (OAuthListener l : new ArrayList<>(listeners)) {
                l.onAuthFinish(errCode, code);
            }
        }

        /**
         * A 21x21 black-and-white module pattern drawn from the hash of the QR text, 8 pixels per
         * module, as PNG.
         */
        private static byte[] qrImage(String uuid) {
            String bits = sha1(uuid) + sha1(uuid + "/1") + sha1(uuid + "/2");
            Bitmap bitmap = Bitmap.createBitmap(168, 168, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 21 * 21; i++) {
                boolean dark = ((Character.digit(bits.charAt(i / 4 % bits.length()), 16) >> (i % 4)) & 1) == 1;
                for (int p = 0; p < 64; p++) {
                    bitmap.setPixel(i % 21 * 8 + p % 8, i / 21 * 8 + p / 8, dark ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }

        @Override
        public boolean stopAuth() {
            ui.removeCallbacksAndMessages(null);
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }
    }
}
