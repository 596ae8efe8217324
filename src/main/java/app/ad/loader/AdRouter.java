/*
 * Turns one AdData into a channel loader. route maps the data's type code to an AdType and asks
 * the AdProvider for the matching splash, banner or reward loader, built with the stored Activity.
 * The loader always goes to the result callback, never as a return value, and null means no
 * loader, which AdWaterfall takes as a cue to try the next ad.
 */
package app.ad.loader;

import android.app.Activity;

import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.AdType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdRouter {

    private final Activity activity;

    private final AdProvider dispatcher;

    public AdRouter(Activity context, AdProvider dispatcher) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.activity = context;
        this.dispatcher = dispatcher;
    }

    /**
     * 下载广告后路由对应的实现类
     *
     * @param ad 广告数据
     * @param result 返回路由对应的实现类，如果找不到对应类，则返回空
     */
    public final void route(AdData ad, final Function1<? super AdLoader, Unit> result) {
        Intrinsics.checkNotNullParameter(ad, "data");
        Intrinsics.checkNotNullParameter(result, "result");

        // fromType gives null for a type code it does not know; that case reports null at once,
        // because switching on a null enum would throw a NullPointerException.
        AdType type = AdType.Companion.fromType(ad.getType());
        if (type == null) {
            result.invoke(null);
            return;
        }

        switch (type) {
            // 开屏
            case SPLASH: {
                result.invoke(dispatcher.createSplashAd(activity, ad));
                return;
            }
            case BANNER: {
                AdRouter.this.routeBannerAd(ad, result);
                return;
            }
            case REWARD: {
                AdRouter.this.routeRewardAd(ad, result);
                return;
            }
            // No loader is made for feed ads: they report null, so the caller tries the next ad.
            case FEED: {
                // 信息流：无加载器
                result.invoke(null);
                return;
            }
            // Any other AdType also yields null, so a new type falls through to the next ad until
            // a branch is added here.
            default: {
                result.invoke(null);
            }
        }
    }

    private final void routeBannerAd(AdData ad, Function1<? super AdLoader, Unit> callback) {
        callback.invoke(dispatcher.createBannerAd(activity, ad));
    }

    private final void routeRewardAd(AdData ad, Function1<? super AdLoader, Unit> callback) {
        callback.invoke(dispatcher.createRewardAd(activity, ad));
    }

}
