/*
 * Maps each advertiser entry to an ad loader for its platform, one factory method per ad format
 * (banner, splash, reward). Each method parses AdData's advertiser string into an AdvertiserType
 * and switches on it to build the matching platform class. When parsing gives null, or the type
 * has no case for that format, the method returns null, so callers must check the result.
 * loadAdList forwards to a shared helper in the AdProvider interface.
 */
package app.ads;

import android.app.Activity;

import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.AdvertiserType;

import app.ad.loader.AdLoader;
import app.ad.loader.AdProvider;

import app.ads.pangle.PangleBannerAd;
import app.ads.pangle.PangleRewardAd;
import app.ads.pangle.PangleSplashAd;

import ad.gromore.GroMoreBannerAd;
import ad.gromore.GroMoreRewardAd;
import ad.gromore.GroMoreSplashAd;

import ad.kuaishou.KsRewardAd;
import ad.kuaishou.KsSplashAd;

import app.sdk.ad.platform.union.UnionBannerAd;
import app.sdk.ad.platform.union.UnionRewardAd;
import app.sdk.ad.platform.union.UnionSplashAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 按广告平台创建对应的广告加载器
 */
public class AdProviderImpl implements AdProvider {

    @Override
    public AdLoader createBannerAd(Activity context, AdData data) {
        AdLoader adLoader = null;
        // Parsing happens before the switch because switching on a null enum would throw; the
        // early return covers that case.
        AdvertiserType adType = AdvertiserType.Companion.parse(data.getAdvertiser());
        if (adType == null) {
            return null;
        }

        switch (adType) {
            case UNION:
                adLoader = new UnionBannerAd(context, data.getCode());
                break;
            case GRO_MORE:
                // GroMore banner takes an extra leading int argument, passed here as -1, ahead of
                // the activity and code.
                adLoader = new GroMoreBannerAd(-1, context, data.getCode());
                break;
            case PANG:
                adLoader = new PangleBannerAd(context, data.getCode());
                break;
            default:
                break;
        }
        return adLoader;
    }

    @Override
    public void loadAdList(String key, Function1<? super List<AdData>, Unit> callback) throws UnsupportedEncodingException {
        // Passes this provider to the helper so loading logic is shared, and lets
        // UnsupportedEncodingException propagate to the caller.
        AdProvider.AdProviderHelper.loadAdList(this, key, callback);
    }

    @Override
    public AdLoader createSplashAd(Activity context, AdData data) {
        AdLoader adLoader = null;
        AdvertiserType adType = AdvertiserType.Companion.parse(data.getAdvertiser());
        if (adType == null) {
            return null;
        }

        switch (adType) {
            case UNION:
                adLoader = new UnionSplashAd(context, data);
                break;
            case GRO_MORE:
                adLoader = new GroMoreSplashAd(context, data);
                break;
            case PANG:
                adLoader = new PangleSplashAd(context, data);
                break;
            case KS:
                adLoader = new KsSplashAd(context, data);
                break;
            // Any other parsed type returns null, the same as an unparseable advertiser.
            default:
                break;
        }
        return adLoader;
    }

    @Override
    public AdLoader createRewardAd(Activity context, AdData data) {
        AdLoader adLoader = null;
        AdvertiserType adType = AdvertiserType.Companion.parse(data.getAdvertiser());
        if (adType == null) {
            return null;
        }

        switch (adType) {
            case UNION:
                adLoader = new UnionRewardAd(context, data);
                break;
            case GRO_MORE:
                adLoader = new GroMoreRewardAd(context, data);
                break;
            case PANG:
                adLoader = new PangleRewardAd(context, data);
                break;
            case KS:
                adLoader = new KsRewardAd(context, data);
                break;
            default:
                break;
        }
        return adLoader;
    }

}
