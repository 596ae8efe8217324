package app.ad.loader;

import android.app.Activity;

import com.bradabex.ad.base.entity.AdData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Supplies the ad list for a position and builds the channel loader for each ad type; AdRouter
 * calls the create methods and AdWaterfall calls loadAdList.
 */
public interface AdProvider {

    /**
     * 从网络下载广告数据
     *
     * @param positionId 广告位 id
     * @param callback   回调
     */
    void loadAdList(String positionId, Function1<? super List<AdData>, Unit> callback) throws UnsupportedEncodingException;

    /**
     * 路由并创建对应的广告展示
     *
     * @param context 用于创建 SDK 的上下文
     * @param ad      广告数据
     * @return 渠道 SDK
     */
    AdLoader createSplashAd(Activity context, AdData ad);

    AdLoader createBannerAd(Activity context, AdData ad);

    AdLoader createRewardAd(Activity context, AdData ad);
    final class AdProviderHelper {

        /**
         * Shared body for loadAdList: it checks its arguments, then hands the request to
         * AdDataLoader, which delivers the list through call.
         */
        public static void loadAdList(AdProvider $this, String positionId, Function1<? super List<AdData>, Unit> call) throws UnsupportedEncodingException {
            Intrinsics.checkNotNullParameter($this, "this");
            Intrinsics.checkNotNullParameter(positionId, "positionId");
            Intrinsics.checkNotNullParameter(call, "call");
            app.ad.sdk.core.network.AdDataLoader.INSTANCE.loadAds(positionId, call);
        }
    }
}
