/*
 * Loads and shows a GroMore mediated rewarded video for an Activity, using the code from the
 * supplied AdData, and relays SDK events to the app's reward callbacks. load replaces rewardAd
 * with a new GMRewardAd and reports load, cache and failure to the video listener. When isReady
 * holds, show attaches a fresh GMRewardedAdListener to the current rewardAd, then calls
 * showRewardAd and turns any thrown exception into onRewardError. When the ad is displayed, the
 * shown ad's eCPM is written into the same AdData via AdNetworkUtilsKt.reportEcpm. Listeners are
 * read through getters at event time, so they can be set or swapped at any point.
 */
package ad.gromore;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.RewardInfo;

import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroMoreRewardAd implements RewardAdLoader {

    private final Activity activity;
    /**
     * Supplies the code id for each load. It is also the record that receives the shown ad's
     * network info and the one wrapped in every RewardInfo.
     */
    private final AdData adData;

    private GMRewardAd rewardAd;
    private RewardLoadCallback videoListener;
    private RewardAdCallback rewardListener;

    private boolean loaded;
    /**
     * Copied into the RewardInfo at the moment show attaches its listener. setRewarded must
     * therefore be called before show to affect that showing.
     */
    private boolean rewarded;
    private final String logTag;

    public GroMoreRewardAd(@NonNull Activity activity, @NonNull AdData adData) {
        this.activity = activity;
        this.adData = adData;

        this.logTag = "GroMoreReward";
    }

    @Override
    public void setVideoListener(RewardLoadCallback videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setRewardListener(RewardAdCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void load(boolean isPreload) {
        //创建广告请求参数AdSlot
        Map<String, String> map = new HashMap<>();
        // Per-network custom data, keyed by the same network names that AdNetworkUtilsKt matches
        // when resolving SDK versions.
        map.put("pangle", "pangle media_extra");
        map.put("gdt", "gdt custom data");
        map.put("ks", "ks custom data");
        // The slot starts muted at zero volume and carries a fixed reward name, amount and user
        // id. These values are sent with the request and not checked here.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                //是否静音
                .setMuted(true)
                //音量
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setCustomData(map)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setUseSurfaceView(true)
                .setOrientation(1) //广告方向
                .build();

        // Each load replaces rewardAd, so isReady and show always act on the most recent request,
        // even while it is still loading.
        rewardAd = new GMRewardAd(getContext(), getAdData().getCode());
        if (rewardAd != null) {
            // These callbacks read the rewardAd field, not the instance that issued the request.
            // If load runs again before they fire, their logs describe the newer ad.
            rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    RewardLoadCallback videoListener = getVideoListener();
                    if (videoListener != null) {
                        videoListener.onRewardVideoAdLoad();
                    }
                    loaded = true;

                    // A null bidding list becomes empty, so only logging is skipped and the load
                    // still counts as successful.
                    List<GMAdEcpmInfo> ecpmInfoList = rewardAd == null ? null : rewardAd.getMultiBiddingEcpm();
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
                    Log.e(logTag, "load RewardVideo ad success !" + (rewardAd == null ? null : rewardAd.isReady()));
                    Log.d(logTag, "reward ad loadinfos: " + (rewardAd == null ? null : rewardAd.getAdLoadInfoList()));
                }

                /**
                 * 视频素材缓存完成时回调
                 **/
                @Override
                public void onRewardVideoCached() {
                    RewardLoadCallback videoListener = getVideoListener();
                    if (videoListener != null) {
                        videoListener.onRewardVideoCached();
                    }

                    Log.d(logTag, "onRewardVideoCached....缓存成功" + (rewardAd == null ? null : rewardAd.isReady()));
                    loaded = true;
                }

                @Override
                public void onRewardVideoLoadFail(@NonNull AdError adError) {
                    RewardLoadCallback videoListener = getVideoListener();
                    if (videoListener != null) {
                        // Only the message goes to onRewardVideoError; the code appears only in
                        // the log line below.
                        videoListener.onRewardVideoError(adError.message);
                    }

                    loaded = false;
                    Log.e(logTag, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                    Log.d(logTag, "reward ad loadinfos: " + (rewardAd == null ? null : rewardAd.getAdLoadInfoList()));
                }
            });
        }
    }

    @NonNull
    public Activity getContext() {
        return activity;
    }

    @Override
    public boolean isReady() {
        // Delegates to the SDK's own readiness. Before the first load rewardAd is null, so this
        // returns false.
        return rewardAd != null && rewardAd.isReady();
    }

    @NonNull
    public AdData getAdData() {
        return adData;
    }

    @Nullable
    public RewardLoadCallback getVideoListener() {
        return videoListener;
    }

    @Nullable
    public RewardAdCallback getRewardListener() {
        return rewardListener;
    }

    @Override
    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public void show() {
        // When not ready, show returns without any callback, so a premature call gives the caller
        // no signal.
        if (isReady()) {
            if (rewardAd != null) {
                // A fresh listener is attached on every show, each holding its own RewardInfo
                // snapshot and its own reference to the ad being shown.
                rewardAd.setRewardAdListener(new GMRewardedAdListener() {
                    // A single RewardInfo is built per show and passed to both onRewardedAdShow
                    // and onRewardVerify, so both see the same rewarded value and adData.
                    private final RewardInfo entity = new RewardInfo(isRewarded(), getAdData());
                    // The ad being shown; a load during the show replaces the field, not this.
                    private final GMRewardAd shownAd = rewardAd;

                    @Override
                    public void onRewardVerify(@NonNull RewardItem rewardItem) {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            // The RewardInfo comes from attach time, so calling setRewarded after
                            // show has started is not reflected here.
                            rewardListener.onRewardVerified(entity);
                        }
                    }

                    @Override
                    public void onRewardedAdShowFail(@NonNull AdError adError) {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onRewardError(adError.message);
                        }
                    }

                    @Override
                    public void onRewardedAdShow() {
                        // Network info is written into AdData before onRewardShown fires, so the
                        // listener already sees the eCPM fields. A null getShowEcpm stores nulls,
                        // and the version is then looked up for a null name.
                        AdNetworkUtilsKt.reportEcpm(getAdData(), shownAd.getShowEcpm());
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onRewardShown(entity);
                        }
                    }

                    @Override
                    public void onRewardClick() {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onRewardClick();
                        }
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onVideoError();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        RewardAdCallback rewardListener = getRewardListener();
                        if (rewardListener != null) {
                            rewardListener.onSkippedVideo();
                        }
                    }
                });
            }

            // Only exceptions thrown synchronously by showRewardAd are caught here. They reach
            // onRewardError with the exception text, the same callback used by
            // onRewardedAdShowFail.
            try {
                if (rewardAd != null) {
                    rewardAd.showRewardAd(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "show ad failed :" + e);

                RewardAdCallback rewardListener = getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onRewardError("show ad failed :" + e);
                }
            }
        }
    }
}
