package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import ad.gromore.GroMoreRewardAd;
import ad.info.AdInfoRequest;
import ad.info.AdInfoResponse;
import ad.gromore.GroMoreSplashAd;
import ad.kuaishou.KsRewardAd;
import app.ad.loader.AdLoader;
import app.ad.loader.AdLoader2;
import app.ad.loader.RewardAdLoader;
import app.ad.loader.callback.RewardAdCallback;
import app.ads.AdProviderImpl;
import app.ads.pangle.PangleBannerAd;
import app.ads.pangle.PangleRewardAd;
import app.sdk.AdSdkInitializer;
import backend.AdHandler;
import backend.BackendServer;

import com.bradabex.ad.base.entity.RewardInfo;
import com.tencent.ysdk.shell.framework.k.k;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.cocos2dx.javascript.AppActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private static final String REWARDS = "[{\"type\":\"reward\",\"advertiser\":\"gromore\",\"code\":\"g1\"},"
            + "{\"type\":\"reward\",\"advertiser\":\"pangle\",\"code\":\"p1\"},{\"type\":\"reward\",\"advertiser\":\"ks\",\"code\":\"101\"}]";
    private BackendServer server;
    private AdHandler ads;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        ads = server.handler(AdHandler.class);
        System.setProperty("AD_SERVER_URL", server.getBaseUrl());
        System.setProperty("YSDK_SERVER_URL", server.getBaseUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("AD_NO_FILL");
        System.clearProperty("AD_SERVER_URL");
        System.clearProperty("YSDK_SERVER_URL");
    }

    private static void waitFor(AtomicReference<?> got) throws InterruptedException {
        for (int i = 0; i < 250 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Loads the position's first ad that fills; returns {loader} or {null} when none does. */
    private AdLoader load(String position) throws Exception {
        AtomicReference<AdLoader[]> got = new AtomicReference<>();
        new AdLoader2(activity, new AdProviderImpl()).loadAd(position, (loader, cached) -> {
            got.set(new AdLoader[]{loader});
            return Unit.INSTANCE;
        }, null);
        waitFor(got);
        return got.get()[0];
    }

    /** Shows a reward ad to its end and returns what its reward callback got. */
    private RewardInfo watch(RewardAdLoader loader) {
        AtomicReference<RewardInfo> reward = new AtomicReference<>();
        loader.setRewardListener(new RewardAdCallback() {
            public void onRewardShown(RewardInfo ad) { }
            public void onRewardClick() { }
            public void onRewardError(String message) { }
            public void onRewardLoaded(RewardInfo ad) { }
            public void onRewardVerified(RewardInfo ad) { reward.set(ad); }
            public void onRewardedAdClosed() { }
            public void onSkippedVideo() { }
            public void onVideoComplete() { }
            public void onVideoError() { }
        });
        loader.show();
        shadowOf(Looper.getMainLooper()).idle();
        return reward.get();
    }

    @Test
    public void firstRewardAdLoadsAndItsRewardReachesTheCaller() throws Exception {
        ads.setList("reward", REWARDS);
        AdLoader loader = load("reward");
        assertTrue(loader instanceof GroMoreRewardAd);
        RewardInfo info = watch((RewardAdLoader) loader);
        assertEquals("g1", info.getAdData().getCode());
        assertEquals("pangle", info.getAdData().getAdNetworkName());
    }

    @Test
    public void anAdWithNoFillIsSkippedAndTheNextLoads() throws Exception {
        ads.setList("reward", REWARDS);
        System.setProperty("AD_NO_FILL", "g1");
        AdLoader loader = load("reward");
        assertTrue(loader instanceof PangleRewardAd);
        assertEquals("pangle", watch((RewardAdLoader) loader).getAdData().getAdNetworkName());

        System.setProperty("AD_NO_FILL", "g1,p1");
        loader = load("reward");
        assertTrue(loader instanceof KsRewardAd);
        assertEquals("ks", watch((RewardAdLoader) loader).getAdData().getAdNetworkName());

        System.setProperty("AD_NO_FILL", "g1,p1,101");
        assertNull(load("reward"));
    }

    @Test
    public void anEmptyOrUnreachableListGivesNoAd() throws Exception {
        assertNull(load("nothing"));
        server.stop();
        assertNull(load("reward"));
    }

    @Test
    public void splashAndBannerEntriesLoadThroughTheirLoaders() throws Exception {
        ads.setList("splash", "[{\"type\":\"splash\",\"advertiser\":\"gromore\",\"code\":\"s1\"}]");
        ads.setList("banner", "[{\"type\":\"banner\",\"advertiser\":\"pangle\",\"code\":\"b1\"}]");
        assertTrue(load("splash") instanceof GroMoreSplashAd);
        assertTrue(load("banner") instanceof PangleBannerAd);
    }

    @Test
    public void theAdInfoRequestParsesThePictureAd() throws Exception {
        ads.setAdInfo("{\"pic_url\":\"http://pic/1.png\",\"action\":\"open\",\"start_time\":100,\"end_time\":200}");
        AtomicReference<AdInfoResponse> got = new AtomicReference<>();
        k.a().a(new AdInfoRequest(rsp -> got.set((AdInfoResponse) rsp)));
        waitFor(got);
        assertEquals("http://pic/1.png", got.get().info.getPicUrl());
        assertEquals("open", got.get().info.getAction());
        assertEquals(200, got.get().info.getEndTime());
    }

    @Test
    public void theAndroidIdComesFromSecureSettings() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", AdSdkInitializer.getAndroidId(activity));
    }
}
