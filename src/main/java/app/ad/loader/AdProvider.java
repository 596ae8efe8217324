package app.ad.loader;

import android.app.Activity;

import com.bradabex.ad.base.entity.AdData;

import e.i;
import e.l.a.b_2;
import e.l.b.d_2;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Supplies the ad list for a position and builds the channel loader for each ad type; AdRouter
 * calls the create methods and AdLoader2 calls loadAdList.
 */
public interface AdProvider {

    /**
     * 从网络下载广告数据
     *
     * @param positionId 广告位 id
     * @param callback   回调
     */
    void loadAdList(String positionId, b_2<? super List<AdData>, i> callback) throws UnsupportedEncodingException;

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
        public static void loadAdList(AdProvider $this, String positionId, b_2<? super List<AdData>, i> call) throws UnsupportedEncodingException {
            d_2.d($this, "this");
            d_2.d(positionId, "positionId");
            d_2.d(call, "call");
            app.ad.sdk.core.network.AdDataLoader.INSTANCE.loadAds(positionId, call);
        }
    }
}
