/*
 * Finds the first loadable ad for a position. loadAd first offers a ready cached loader and clears
 * the cache; otherwise it fetches the ad list through the AdProvider, and ListLoadCallback walks
 * that list with one shared ListIterator. Each AdData goes through AdRouter; a null loader or a
 * load failure moves the iterator on, and the first load success ends the chain with
 * result(loader, false). When the list runs out, result(null, false) is called; the Boolean is
 * true only on the cached path.
 */
package app.ad.loader;

import android.app.Activity;
import android.util.Log;

import app.ad.loader.callback.BannerLoadCallback;
import app.ad.loader.callback.RewardLoadCallback;
import app.ad.loader.callback.SplashLoadCallback;

import com.bradabex.ad.base.entity.AdData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.ListIterator;

/**
 * 下载，缓存和路由
 */
public final class AdWaterfall {

    private final Activity context;

    private final AdProvider dispatcher;

    private final AdRouter router;

    public final void loadAd(String positionId, Function2<? super AdLoader, ? super Boolean, Unit> result, Function1<? super AdLoader, Unit> onAdReady) throws UnsupportedEncodingException {
        Intrinsics.checkNotNullParameter(positionId, "positionId");
        Intrinsics.checkNotNullParameter(result, "result");

        // A cached loader that exists but is not ready is ignored and left in the cache, and the
        // list is fetched as if none were there.
        AdLoader cached = AdCache.getCachedAd();
        if (cached != null && cached.isReady()) {
            result.invoke(AdCache.getCachedAd(), true);
            AdCache.setCachedAd(null);
            Log.e("CLAdUnion", "使用缓存。。。");
        } else {
            // The callback carries result and onAdReady into the list walk; onAdReady may be null,
            // which NextAdCallback checks before calling it.
            this.requestAdList(positionId, new ListLoadCallback(result, this, onAdReady));
        }
    }

    private final void requestAdList(String positionId, Function1<? super List<AdData>, Unit> callback) throws UnsupportedEncodingException {
        dispatcher.loadAdList(positionId, callback);
    }

    /**
     * Each call takes the next AdData from the shared iterator, so a retry after a failure moves
     * forward and does not reach an earlier ad again.
     */
    private final void loadNextAd(ListIterator<AdData> iterator, Function2<? super AdLoader, ? super Boolean, Unit> result, Function1<? super AdLoader, Unit> onAdReady) {
        AdData ad = this.nextAd(iterator);
        if (ad == null) {
            result.invoke(null, false);
            return;
        }

        router.route(ad, new NextAdCallback(iterator, result, onAdReady));
    }

    /**
     * Returns null instead of throwing once the iterator is exhausted, which loadNextAd reads as
     * the end of the list.
     */
    private final AdData nextAd(ListIterator<AdData> iterator) {
        return iterator.hasNext() ? iterator.next() : null;
    }

    public AdWaterfall(Activity context, AdProvider dispatcher) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.context = context;
        this.dispatcher = dispatcher;
        router = new AdRouter(context,dispatcher);
    }

    /**
     * 供 ListLoadCallback 继续加载列表中的下一个广告
     */
    public static final void resumeLoading(AdWaterfall loader, ListIterator iterator, Function2 result, Function1 onAdReady) {
        // Static entry so ListLoadCallback, a separate class, can start the private loadNextAd
        // walk.
        loader.loadNextAd(iterator, result, onAdReady);
    }

    /**
     * Receives the loader routed for one AdData and either skips to the next ad or sets a load
     * listener and starts the load; it holds the iterator so a later failure resumes from the same
     * place in the list.
     */
    private final class NextAdCallback extends Lambda<Unit> implements Function1<AdLoader, Unit> {
        private final ListIterator<AdData> it;
        private final Function2<? super AdLoader, ? super Boolean, Unit> result;
        private final Function1<? super AdLoader, Unit> onAdReady;

        NextAdCallback(ListIterator<AdData> it, Function2<? super AdLoader, ? super Boolean, Unit> result, Function1<? super AdLoader, Unit> onAdReady) {
            super(1);
            this.it = it;
            this.result = result;
            this.onAdReady = onAdReady;
        }

        @Override
        public Unit invoke(AdLoader value) {
            NextAdCallback.this.handleAd(value);
            return Unit.INSTANCE;
        }

        public final void handleAd(final AdLoader loader) {
            if (loader == null) {
                AdWaterfall.this.loadNextAd(it, result, onAdReady);
            } else {
                // onAdReady sees every non-null loader before its load starts, including loaders
                // whose load later fails.
                if (onAdReady != null) {
                    onAdReady.invoke(loader);
                }

                // Each listener is set before the load below, so a callback that fires at once is
                // not lost.
                if (loader instanceof RewardAdLoader) {
                    ((RewardAdLoader) loader).setVideoListener(new RewardLoadCallback() {
                        @Override
                        public void onRewardVideoAdLoad() {
                        }

                        @Override
                        public void onRewardVideoCached() {
                            result.invoke(loader, false);
                        }

                        @Override
                        public void onRewardVideoError(String errorInfo) {
                            AdWaterfall.this.loadNextAd(it, result, onAdReady);
                        }
                    });
                } else if (loader instanceof BannerAdLoader) {
                    ((BannerAdLoader) loader).setLoadCallback(new BannerLoadCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            result.invoke(loader, false);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            AdWaterfall.this.loadNextAd(it, result, onAdReady);
                        }
                    });
                } else {
                    // A loader that is not a reward, banner or splash loader returns here without
                    // being loaded, and neither result nor the next ad is called.
                    if (!(loader instanceof SplashAdLoader)) {
                        return;
                    }

                    ((SplashAdLoader) loader).setLoadCallback(new SplashLoadCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            AdWaterfall.this.loadNextAd(it, result, onAdReady);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            result.invoke(loader, false);
                        }
                    });
                }

                // force is false here: mask 1 makes load$default replace it with the default,
                // which is also false.
                AdLoader.DefaultImpls.load$default(loader, false, 1, null);
            }
        }
    }

    public final Activity getContext() {
        return context;
    }

}
