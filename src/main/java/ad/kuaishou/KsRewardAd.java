/*
 * Loads a Kuaishou rewarded video and plays it on request, passing load and playback events to two
 * separate callbacks. load asks the SDK's load manager for a reward video for the position id
 * parsed from adData and keeps the first ad returned. isReady reports whether that ad is held and
 * enabled. show only plays when isReady is true; otherwise it starts a load and plays nothing, so
 * the caller calls show again after the load succeeds. The muted flag is only copied into the
 * RewardInfo sent to the reward listener.
 */
package ad.kuaishou;

import android.app.Activity;
import android.util.Log;

import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.RewardInfo;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import ad.gromore.AdNetworkUtilsKt;
import app.ad.loader.AdLoader;
import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class KsRewardAd implements RewardAdLoader {

    private final Activity activity;
    private final AdData adData;

    /**
     * Defaults to false. It is read when a RewardInfo is built, so a change made during playback
     * shows up in later events.
     */
    private boolean muted = false;
    private RewardLoadCallback loadCallback;
    private RewardAdCallback rewardListener;
    /**
     * Set by the load success path to the first ad in the SDK's list, and stays null until a load
     * succeeds.
     */
    private KsRewardVideoAd rewardVideoAd;

    public KsRewardAd(@NotNull Activity context, @NotNull AdData adData) {
        this.activity = context;
        this.adData = adData;
    }

    @NotNull
    public AdData getAdData() {
        return adData;
    }

    @NotNull
    public Activity getContext() {
        return activity;
    }

    @Nullable
    public RewardLoadCallback getLoadCallback() {
        return loadCallback;
    }

    @Override
    public void setVideoListener(@Nullable RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Nullable
    public RewardAdCallback getRewardListener() {
        return rewardListener;
    }

    @Override
    public void setRewardListener(@Nullable RewardAdCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * False before any successful load, and also false once the SDK says the held ad can no longer
     * be used.
     */
    @Override
    public boolean isReady() {
        return this.rewardVideoAd != null && this.rewardVideoAd.isAdEnable();
    }

    public final void setRewardVideoAd(KsRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void load(boolean clickItemAfterFetch) {
        // Fallback position id when the code is not a number. A code of "12345" gives 12345, while
        // "abc" or null leaves 10.
        long positionId = 10;
        try {
            positionId = Long.parseLong(adData.getCode());
        } catch (Exception ignored) {
        }
        KsScene scene = new KsScene.Builder(positionId).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // With no load manager (SDK not initialised) nothing is requested and the load fails at once.
        if (loadManager != null) {
            loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.e("KsRewardAd", "激励视频⼴告请求失败" + code + msg);
                    if (loadCallback != null) {
                        loadCallback.onRewardVideoError(msg);
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
                    Log.e("KsRewardAd", "激励视频⼴告请求填充 " + adList);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // An empty or null list fails the load, so the caller moves on to the next ad.
                    if (list != null && list.size() > 0) {
                        // Only the first ad is kept and any others in the list are dropped. The
                        // field is set before the callbacks run, so isReady is already true inside
                        // them.
                        setRewardVideoAd(list.get(0));
                        if (loadCallback != null) {
                            // Both callbacks fire one after the other on the same load, since this
                            // loader treats a returned ad as already cached.
                            loadCallback.onRewardVideoAdLoad();
                            loadCallback.onRewardVideoCached();
                        }
                        Log.e("KsRewardAd", "激励视频⼴告请求成功");
                    } else if (loadCallback != null) {
                        loadCallback.onRewardVideoError("no ad");
                    }
                }
            });
        } else if (loadCallback != null) {
            loadCallback.onRewardVideoError("KsAdSDK not initialised");
        }

    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public void show() {
        if (!isReady()) {
            // A not-ready show only starts a load, and the load's success path does not play
            // anything. Playback needs another show call after onRewardVideoCached.
            AdLoader.DefaultImpls.load$default(this, false, 1, null);
        } else {
            if (rewardVideoAd != null) {
                // A new interaction listener is attached on each show and replaces the earlier
                // one, so events always go to the current rewardListener field.
                rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {
                        Log.e("KsRewardAd", "激励视频⼴告播放开始");
                        // The play start is reported for adData under the "ks" network tag before
                        // the listener is told.
                        AdNetworkUtilsKt.reportAdNetwork(adData, "ks", null, null, 6, null);
                        if (rewardListener != null) {
                            // A RewardInfo built at play start carries the muted value held at
                            // that moment.
                            rewardListener.onRewardShown(new RewardInfo(muted, adData));
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Log.e("KsRewardAd", "激励视频⼴告播放完成");
                        if (rewardListener != null) {
                            rewardListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        Log.e("KsRewardAd", "激励视频⼴告播放出错");
                        if (rewardListener != null) {
                            rewardListener.onVideoError();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        Log.e("KsRewardAd", "激励视频⼴告关闭");
                        if (rewardListener != null) {
                            rewardListener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        Log.e("KsRewardAd", "激励视频⼴告获取激励");
                        if (rewardListener != null) {
                            rewardListener.onRewardVerified(new RewardInfo(muted, adData));
                        }
                    }

                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {//激励视频广告分阶段获取激励
                        Log.e("KsRewardAd", "激励视频⼴告分阶段获取激励");
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        Log.e("KsRewardAd", "onVideoSkipToEnd");
                        if (rewardListener != null) {
                            rewardListener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        Log.e("KsRewardAd", "激励视频⼴告点击");
                        if (rewardListener != null) {
                            rewardListener.onRewardClick();
                        }
                    }
                });
            }
            if (rewardVideoAd != null) {
                // Plays in the activity given to the constructor, with null as the SDK's second
                // argument.
                rewardVideoAd.showRewardVideoAd(getContext(), null);
            }
        }
    }
}
