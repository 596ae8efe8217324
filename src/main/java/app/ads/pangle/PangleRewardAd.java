/*
 * Loads and plays one Pangle rewarded video for the ad described by adData. load() requests the
 * ad, but only the cached callback stores it and sets cached, so isReady() turns true once the
 * video can play. show() clears cached, wires the interaction listener and starts playback, so
 * each loaded ad plays once and another show() needs a new load(). The rewarded flag comes from
 * outside through setRewarded and is copied into every RewardInfo given to the reward callback.
 * loadCallback hears load errors, load events and cache events.
 */
package app.ads.pangle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.RewardInfo;

import ad.gromore.AdNetworkUtilsKt;

import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.RewardLoadCallback;

public final class PangleRewardAd implements RewardAdLoader {

    private final Activity context;
    private final AdData adData;

    /**
     * Set only from the cached callback or setRewardVideoAd; it is never set back to null here.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set by the cached callback and cleared by show(); together with rewardVideoAd it decides
     * isReady().
     */
    private boolean cached;

    private RewardLoadCallback loadCallback;
    private RewardAdCallback callback;

    private boolean rewarded;

    public PangleRewardAd(Activity context, AdData adData) {
        this.context = context;
        this.adData = adData;
    }

    @Override
    public void load(boolean bidding) {
        // The placement code comes from adData, so one loader serves one placement.
        String codeId = getAdData().getCode();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getContext());
        // The user id and media extra are fixed strings sent with every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("tag123")//用户id
                .setMediaExtra("media_extra")//附加参数
                .setOrientation(1)//期望视频的播放方向
                .setAdLoadType(TTAdLoadType.UNKNOWN)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Only the message is forwarded to the load callback; the numeric code appears
                // only in the log.
                Log.e("PangRewardAd", "Callback --> onError: " + code + ", " + msg);
                RewardLoadCallback callback = getLoadCallback();
                if (callback != null) {
                    callback.onRewardVideoError(msg);
                }
            }

            // The no-argument variant does nothing; readiness comes only from the overload that
            // receives the ad.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // The RewardVideoCached callback indicates that the ad's cache is ready and it can be displayed.
                Log.e("PangRewardAd", "Callback --> onRewardVideoCached:" + ad);
                // cached plus the stored ad make isReady() true, which show() needs before it
                // plays anything.
                cached = true;
                setRewardVideoAd(ad);
                RewardLoadCallback callback = getLoadCallback();
                if (callback != null) {
                    callback.onRewardVideoCached();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("PangRewardAd", "Callback --> onRewardVideoCached");
                RewardLoadCallback callback = getLoadCallback();
                if (callback != null) {
                    callback.onRewardVideoAdLoad();
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            // Readiness is used up before playback, so a second show() without a newly cached ad
            // does nothing.
            cached = false;
            TTRewardVideoAd ad = rewardVideoAd;
            if (ad != null) {
                // The listener is attached before showRewardVideoAd below, so playback events are
                // routed from the start.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Mask 6 leaves the rit id and the eCPM at their default, null.
                        AdNetworkUtilsKt.reportAdNetwork(getAdData(), "pangle", null, null, 6, null);
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            // RewardInfo takes the rewarded flag as it stands when the ad shows,
                            // as set through setRewarded.
                            callback.onRewardShown(new RewardInfo(isRewarded(), getAdData()));
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onRewardClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onVideoError();
                        }
                    }

                    // Reward results reach the callback only through onRewardArrived.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // isRewardValid, rewardType and extraInfo are not passed on; the
                        // RewardInfo carries the rewarded flag held by this loader.
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onRewardVerified(new RewardInfo(isRewarded(), getAdData()));
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        RewardAdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onSkippedVideo();
                        }
                    }
                });
            }
            // The field is read again, so playback starts only when an ad is stored.
            ad = rewardVideoAd;
            if (ad != null) {
                ad.showRewardVideoAd(getContext());
            }
        }
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && cached;
    }

    @Override
    public void setRewardListener(RewardAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoListener(RewardLoadCallback callback) {
        this.loadCallback = callback;
    }

    public AdData getAdData() {
        return adData;
    }

    public Activity getContext() {
        return context;
    }

    public RewardLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public RewardAdCallback getCallback() {
        return callback;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public final void setRewardVideoAd(TTRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    /**
     * Lets callers change readiness without touching the stored ad.
     */
    public final void setCached(boolean cached) {
        this.cached = cached;
    }
}
