package app.ad.loader;

import android.app.Activity;

import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.AdType;

import e.i;
import e.l.a.b_2;
import e.l.b.d_2;

/**
 * Maps one AdData to a loader through its AdType and reports the result, or null, through the
 * callback.
 */
public final class AdRouter {

    private final Activity activity;

    private final AdProvider dispatcher;

    public AdRouter(Activity context, AdProvider dispatcher) {
        d_2.d(context, "context");
        d_2.d(dispatcher, "dispatcher");
        this.activity = context;
        this.dispatcher = dispatcher;
    }

    /**
     * 下载广告后路由对应的实现类
     *
     * @param ad 广告数据
     * @param result 返回路由对应的实现类，如果找不到对应类，则返回空
     */
    public final void route(AdData ad, final b_2<? super AdLoader, i> result) {
        d_2.d(ad, "data");
        d_2.d(result, "result");

        // Types that fromType cannot map report null at once, so the caller moves on to the next
        // ad.
        AdType type = AdType.Companion.fromType(ad.getType());
        if (type == null) {
            result.b(null);
            return;
        }

        switch (type) {
            // 开屏
            case SPLASH: {
                result.b(dispatcher.createSplashAd(activity, ad));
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
            // Feed ads never call result, so a chain waiting on this callback stops here with no
            // final result.
            case FEED: {
                // 信息流：不回调
                return;
            }
            // Any other AdType value also reports null, so the caller tries the next ad.
            default: {
                result.b(null);
            }
        }
    }

    private final void routeBannerAd(AdData ad, b_2<? super AdLoader, i> callback) {
        callback.b(dispatcher.createBannerAd(activity, ad));
    }

    private final void routeRewardAd(AdData ad, b_2<? super AdLoader, i> callback) {
        callback.b(dispatcher.createRewardAd(activity, ad));
    }

}
