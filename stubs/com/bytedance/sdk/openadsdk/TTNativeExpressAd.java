/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the game calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** An express banner: render() renders its View; put on screen, it shows. */
public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = TTAdSdk.adView(context, v -> {
            if (listener != null) {
                listener.onAdShow(v, 1);
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null) {
                // This reports the View's current size, which is 0 by 0 until the View is laid
                // out, whereas the Pangle SDK reports the rendered ad's size.
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
