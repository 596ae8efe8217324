/*
 * Fetches a position's ad list over HTTP and hands the parsed AdData entries back on the main
 * thread. loadAds builds the URL on the calling thread, then runs fetch on the background executor
 * and passes its Result to the callback through the main thread executor. fetch does the blocking
 * request and the JSON parsing, and turns every failure into a Result instead of throwing, so the
 * hand-off to the callback happens on every path.
 */
package app.ad.sdk.core.network;

import ad.network.Result;
import ad.util.AppExecutors;
import base.common.log.Logger2;

import com.bradabex.ad.base.entity.AdData;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the game's ad server (AD_SERVER_URL) for a position's ad list, in the order the ads are to
 * be tried: GET /ad/list?position_id=..., answered {"ret":0,"data":[{"type","advertiser","code"}]}.
 * The callback runs on the main thread and always runs, with an empty list on any failure.
 */
public final class AdDataLoader {

    public static final AdDataLoader INSTANCE = new AdDataLoader();

    private static final String TAG = "AdDataLoader";

    private AdDataLoader() {
    }

    /**
     * Only the URL encoding can throw to the caller, and only if UTF-8 were unsupported; network
     * and parse errors never do. Example: positionId "a b" is sent as position_id=a+b. An empty
     * AD_SERVER_URL leaves a URL with no protocol, which fetch's URL constructor rejects, so the
     * callback gets the failure Result.
     */
    public final void loadAds(String positionId, final Function1<? super List<AdData>, Unit> callback) throws UnsupportedEncodingException {
        final String url = ConfigStore.getString("AD_SERVER_URL", "") + "/ad/list?position_id=" + URLEncoder.encode(positionId, "UTF-8");
        AppExecutors.INSTANCE.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The blocking request stays on the background executor so the main thread is
                // never held while it connects or reads.
                final Result result = fetch(url);
                AppExecutors.INSTANCE.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The unchecked cast relies on fetch building every Result with a List as
                        // its third argument.
                        callback.invoke((List<AdData>) result.getValue());
                    }
                });
            }
        });
    }

    private Result fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 seconds; hitting one throws a timeout exception, which the catch
            // below turns into a failure Result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws here for HTTP error statuses of 400 and up, so those also
            // end in the catch block.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever the response headers say.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing or non-numeric ret reads as -1, so only an explicit 0 is success;
            // otherwise the server's ret and msg are kept with an empty list.
            if (json.optInt("ret", -1) != 0) {
                return new Result(json.optInt("ret", -1), json.optString("msg"), Collections.emptyList());
            }
            // getJSONArray throws when data is absent, so a ret of 0 without data still becomes a
            // failure Result.
            JSONArray data = json.getJSONArray("data");
            List<AdData> ads = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject ad = data.getJSONObject(i);
                // optString gives an empty string for a missing key, so an incomplete entry is
                // still added, keeping the server's order.
                ads.add(new AdData(ad.optString("type"), ad.optString("advertiser"), ad.optString("code")));
            }
            return new Result(0, "", ads);
        } catch (Exception e) {
            Logger2.error(TAG, "ad list failed: " + url + " " + e);
            return new Result(-1, e.toString(), Collections.emptyList());
        }
    }
}
