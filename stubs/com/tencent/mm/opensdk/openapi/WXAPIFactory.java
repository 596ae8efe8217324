package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat open SDK's factory and for the WeChat app behind it. The app has no
 * WeChat entry activity, so the stand-in itself answers each request as WeChat would: it starts
 * the app's launch activity (single top) with the reply intent: "wx_callback" = "onResp",
 * "wx_transaction", "wx_errCode" (0 done, -1 a request lacking what a share needs) and
 * "wx_errStr". It keeps every request it was handed in SENT, so a run can see what reached it.
 */
public final class WXAPIFactory {
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean ok = registered != null && req != null && req.checkArgs();
                Log.i("WXAPI", "sendReq " + (req == null ? null : req.transaction) + " ok=" + ok);
                if (req == null) {
                    return false;
                }
                // A request that fails checkArgs is still kept and answered here, unlike the
                // WeChat SDK, which returns false without passing it on.
                SENT.add(req);
                final Intent reply = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                reply.putExtra("wx_callback", "onResp");
                reply.putExtra("wx_transaction", req.transaction);
                reply.putExtra("wx_errCode", ok ? 0 : -1);
                reply.putExtra("wx_errStr", ok ? "" : "bad request");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.startActivity(reply);
                    }
                });
                return ok;
            }
        };
    }
}
