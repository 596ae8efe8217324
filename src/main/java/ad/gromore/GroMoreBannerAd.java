/*
 * Loads a GroMore mediated banner for an Activity and forwards its events to the app's banner
 * callbacks. load builds a GMBannerAd with the shared bannerListener attached and a slot sized to
 * adWidth. On success it stores the network's view in bannerView, then notifies the load callback
 * and the ad callback in that order, each receiving that view. Callbacks are read through their
 * getters when an event fires, so they may be set before or after load. An event that fires while
 * no callback is set is dropped.
 */
package ad.gromore;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import app.ad.loader.BannerAdLoader;
import app.ad.loader.callback.BannerAdCallback;
import app.ad.loader.callback.BannerLoadCallback;

import java.util.Collections;
import java.util.List;

public final class GroMoreBannerAd implements BannerAdLoader {

    private final Activity activity;
    private final String codeId;
    private final int adWidth;
    /**
     * Set only from onAdLoaded. It stays null until a load succeeds and is replaced by each later
     * successful load.
     */
    private View bannerView; //banner ad

    private final String logTag;
    private BannerLoadCallback loadListener;
    private BannerAdCallback adListener;

    /**
     * Built once in the constructor and attached to every GMBannerAd that load creates, so display
     * events from any loaded banner reach whichever adListener is current.
     */
    private final GMBannerAdListener bannerListener;

    public GroMoreBannerAd(int adWidth, @NonNull Activity activity, @NonNull String codeId) {
        this.adWidth = adWidth;
        this.activity = activity;
        this.codeId = codeId;

        logTag = "GroMoreBanner";
        // Each override logs the event and forwards it to adListener only when one is set;
        // otherwise the event is silently lost.
        bannerListener = new GMBannerAdListener() {
            @Override
            public void onAdClicked() {
                Log.d(logTag, "onAdClicked");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(logTag, "onAdShow");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                Log.d(logTag, "onAdShowFail");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    // Only the error message is forwarded; the AdError code does not reach
                    // onError.
                    adListener.onError(adError.message);
                }
            }

            @Override
            public void onAdClosed() {
                Log.d(logTag, "onAdClosed");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(logTag, "onAdLeftApplication");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                Log.d(logTag, "onAdOpened");
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        };
    }

    @Override
    public void load(boolean isPreload) {
        // A new GMBannerAd is made on every call. The previous banner view stays in bannerView
        // until this load succeeds.
        final GMBannerAd bannerAd = new GMBannerAd(getContext(), getCodeId());
        bannerAd.setAdBannerListener(bannerListener);
        // 创建 banner 请求类型参数 GMAdSlotBanner
        GMAdSlotBanner bannerSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(adWidth, 0)
                .setAllowShowCloseBtn(true)
                .build();

        // The callback captures the local bannerAd, so each load's results and logs come from its
        // own ad instance. The slot above passes adWidth with a height of 0 and enables the close
        // button.
        bannerAd.loadAd(bannerSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // 保存网盟提供的 banner 视图
                setBannerView(bannerAd.getBannerView());

                // 回调到上层
                BannerLoadCallback loadListener = getLoadListener();
                if (loadListener != null) {
                    // Both callbacks read the field just stored rather than asking bannerAd again,
                    // so they receive the same view object.
                    loadListener.onSuccess(getBannerView());
                }
                BannerAdCallback adListener = getAdListener();
                if (adListener != null) {
                    adListener.onLoaded(getBannerView());
                }

                // Per-network bidding details are only logged. A null list is swapped for an empty
                // one so the loop simply runs zero times.
                List<GMAdEcpmInfo> ecpmInfoList = bannerAd.getMultiBiddingEcpm();
                if (ecpmInfoList == null) {
                    ecpmInfoList = Collections.emptyList();
                }
                for (GMAdEcpmInfo ecpmInfo : ecpmInfoList) {
                    Log.e(logTag, "多阶+client相关信息 " + "AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  "
                            + "AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  "
                            + "ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  "
                            + "PreEcpm:" + ecpmInfo.getPreEcpm() + "  "
                            + "LevelTag:" + ecpmInfo.getLevelTag() + "  "
                            + "ErrorMsg:" + ecpmInfo.getErrorMsg());
                }
                //汇总信息
                Logger.e(logTag, "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId()
                        + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() +
                        "   preEcpm: " + bannerAd.getPreEcpm());
                Log.i(logTag, "banner load success ");
                Log.d(logTag, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList());
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdError adError) {
                Log.e(logTag, "load banner ad error : " + adError.code + ", " + adError.message);

                BannerLoadCallback loadListener = getLoadListener();
                if (loadListener != null) {
                    // A failure reaches only the load callback; adListener is not told. bannerView
                    // keeps whatever an earlier success stored.
                    loadListener.onFailure(adError.code, adError.message);
                }
                Log.d(logTag, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList());
            }
        });
    }

    @Override
    public void setLoadCallback(BannerLoadCallback loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setBannerListener(@Nullable BannerAdCallback adListener) {
        this.adListener = adListener;
    }

    @NonNull
    public Activity getContext() {
        return activity;
    }

    @Nullable
    public View getBannerView() {
        return bannerView;
    }

    @NonNull
    public String getCodeId() {
        return codeId;
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the stored view. After one successful load it stays true even
        // if a later load fails.
        return getBannerView() != null;
    }

    @Override
    public void show() {

    }

    @Nullable
    public BannerLoadCallback getLoadListener() {
        return loadListener;
    }

    @Nullable
    public BannerAdCallback getAdListener() {
        return adListener;
    }

    /**
     * Public so the load callback can store the view. Passing null makes isReady return false.
     */
    public void setBannerView(@Nullable View bannerView) {
        this.bannerView = bannerView;
    }
}
