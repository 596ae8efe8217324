package com.tencent.ysdk.shell.framework.net;

import android.os.Handler;

import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.UrlUtil;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP request base. NetManager sends it: GET when isGetRequest is set, otherwise a POST of
 * postData, to the URL buildUrl() builds (by default the backend's base URL setting plus the path).
 * The reply's JSON goes to handleJsonResult; a failed connection, an HTTP error or a reply that is
 * not JSON goes to handleStringResult. The raw callback httpCallback, when set, gets the HTTP code
 * and body first.
 */
public abstract class NetRequest {
    /** The connection failed or the URL is bad. */
    public static final int ERROR_NETWORK = -1;
    /** The server answered with a body that is not a JSON object. */
    public static final int ERROR_BAD_REPLY = -2;
    private static final String TAG = "YSDK_NET";
    /**
     * Applies separately to connecting and to each read, so one request can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String path;
    /** The POST body. */
    public byte[] postData;
    /** Send as GET, with everything in the URL. */
    public boolean isGetRequest;
    /** The raw HTTP result callback. */
    public HttpCallback httpCallback;

    protected NetRequest(String path) {
        // A null path becomes "", so the URL is the base alone.
        this.path = path == null ? "" : path;
    }

    /**
     * The reply parsed as JSON; code is the HTTP status.
     */
    protected abstract void handleJsonResult(int code, JsonWrapper json);

    /**
     * The request failed: code is ERROR_NETWORK, ERROR_BAD_REPLY or the HTTP status.
     */
    protected abstract void handleStringResult(int code, String msg);

    /**
     * The backend's base URL plus the path.
     */
    protected String getUrl() {
        String base = ConfigStore.getString("YSDK_SERVER_URL", "");
        // Only one trailing "/" is removed. Example: base "h/" with path "/plugin/config" gives
        // "h/plugin/config". A path without a leading "/" is joined with no separator.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * The full URL of the request.
     */
    protected String buildUrl() {
        return getUrl();
    }

    /**
     * The host the request goes to.
     */
    public String getHost() {
        // A bad or empty URL gives "" instead of throwing.
        try {
            return new URL(buildUrl()).getHost();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The parameters every backend request carries, as "&k=v...".
     */
    protected String getCommonParams(ePlatform platform, String openId) throws Exception {
        FrameworkEnv env = FrameworkEnv.getInstance();
        // Every platform other than WX uses the QQ app id.
        String appId = platform == ePlatform.WX ? env.getWxAppId() : env.getQqAppId();
        // The result begins with "&" so it can follow parameters already in the URL. timestamp is
        // taken in ms at each call.
        return "&appid=" + UrlUtil.encode(appId)
                + "&openid=" + UrlUtil.encode(openId)
                + "&platform=" + platform.val()
                + "&channel=" + UrlUtil.encode(env.getChannelId())
                + "&offerid=" + UrlUtil.encode(env.getOfferId())
                + "&sdkversion=" + UrlUtil.encode(env.getSdkVersion())
                + "&timestamp=" + System.currentTimeMillis();
    }

    /**
     * Header hook; subclasses that add headers call super.
     */
    public void addHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Accept", "application/json");
    }

    /**
     * Runs the request on the calling thread and hands its result to the handler's thread.
     */
    void send(Handler handler) {
        // Stays ERROR_NETWORK until the server answers with a status.
        int httpCode = ERROR_NETWORK;
        String body = null;
        String error = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(isGetRequest ? "GET" : "POST");
            addHeaders(conn);
            if (!isGetRequest) {
                // Output is opened only for POST. A null postData sends an empty body.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(postData == null ? new byte[0] : postData);
                out.close();
            }
            // Any exception from here on, including while reading the body after a status arrived,
            // is delivered as a network error, and httpCode is ignored.
            httpCode = conn.getResponseCode();
            // For codes of 400 and up the body comes from the error stream, since getInputStream
            // throws for them. getErrorStream can be null, which read turns into "".
            body = read(httpCode < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (Exception ex) {
            error = String.valueOf(ex);
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is closed before the result is posted.
                conn.disconnect();
            }
        }
        Logger2.debug(TAG, "request " + path + " -> " + (error != null ? error : String.valueOf(httpCode)));
        // Copied into finals for the posted Runnable. Delivery runs on the handler's thread, not
        // this background thread.
        final int code = httpCode;
        final String reply = body;
        final String failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(code, reply, failure);
            }
        });
    }

    private void deliver(int httpCode, String body, String error) {
        // A failed connection reaches the raw callback first, then handleStringResult, both with
        // ERROR_NETWORK.
        if (error != null) {
            if (httpCallback != null) {
                httpCallback.onNetError(ERROR_NETWORK, error);
            }
            handleStringResult(ERROR_NETWORK, error);
            return;
        }
        if (httpCallback != null) {
            httpCallback.onHttpResult(httpCode, body);
        }
        // Any status other than 200, even another 2xx, is a failure with a message such as "http
        // 404". The raw callback has already received its body.
        if (httpCode != HttpURLConnection.HTTP_OK) {
            handleStringResult(httpCode, "http " + httpCode);
            return;
        }
        JsonWrapper json;
        try {
            // A body that does not parse goes to handleStringResult as ERROR_BAD_REPLY, so
            // handleJsonResult only ever sees status 200.
            json = new JsonWrapper(body);
        } catch (JSONException ex) {
            handleStringResult(ERROR_BAD_REPLY, "bad reply: " + ex.getMessage());
            return;
        }
        handleJsonResult(httpCode, json);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        // All bytes are gathered before decoding, so a UTF-8 character split across two reads
        // stays whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
