/*
 * Runs the ad waterfall against a local backend whose AdHandler serves each position's ad list.
 * The AD_NO_FILL property makes chosen ad codes fail, so the next entry in the list is tried. load
 * builds a fresh AdWaterfall for a position and waits, idling the main looper, for its first
 * filled loader or null; watch and the splash and banner tests then drive that loader to its
 * callbacks. Each test starts a new server and activity, and the properties it sets are cleared
 * afterwards.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.gromore.GroMoreRewardAd;
import ad.info.AdInfoRequest;
import ad.info.AdInfoResponse;
import ad.kuaishou.KsRewardAd;
import app.ad.loader.AdLoader;
import app.ad.loader.AdWaterfall;
import app.ad.loader.BannerAdLoader;
import app.ad.loader.RewardAdLoader;
import app.ad.loader.SplashAdLoader;
import app.ad.loader.callback.BannerAdCallback;
import app.ad.loader.callback.RewardAdCallback;
import app.ad.loader.callback.SplashAdCallback;
import app.ads.AdProviderImpl;
import app.ads.pangle.PangleRewardAd;
import app.sdk.AdSdkInitializer;
import backend.AdHandler;
import backend.BackendServer;

import com.bradabex.ad.base.entity.AdData;
import com.bradabex.ad.base.entity.RewardInfo;
import com.tencent.ysdk.shell.framework.net.NetManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.cocos2dx.javascript.AppActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Three reward entries in list order: g1, p1 and code 101; the no-fill tests take them out
     * from the front one by one.
     */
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
        // A leftover AD_NO_FILL would make codes in the next test fail to fill.
        System.clearProperty("AD_NO_FILL");
        System.clearProperty("AD_SERVER_URL");
        System.clearProperty("YSDK_SERVER_URL");
    }

    private static void waitFor(AtomicReference<?> got) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds; each round first runs what the main looper
        // has queued, and on timeout the method returns quietly with the reference still null.
        for (int i = 0; i < 250 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AdLoader load(String position) throws Exception {
        return load(position, null);
    }

    /** Loads the position's first ad that fills (onAdReady gets each loader before its load); returns it or null. */
    private AdLoader load(String position, Function1<AdLoader, Unit> onAdReady) throws Exception {
        // The loader is wrapped in an array so that a null answer, meaning no ad filled, still
        // makes the reference non-null and ends the wait at once.
        AtomicReference<AdLoader[]> got = new AtomicReference<>();
        new AdWaterfall(activity, new AdProviderImpl()).loadAd(position, (loader, cached) -> {
            got.set(new AdLoader[]{loader});
            return Unit.INSTANCE;
        }, onAdReady);
        waitFor(got);
        // If the waterfall never answered in time, got is still null and this line throws, failing
        // the test.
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
        // Runs the callbacks that show posted; the reward is read right after, so a reward
        // delivered later than this idle leaves the result null.
        shadowOf(Looper.getMainLooper()).idle();
        return reward.get();
    }

    @Test
    public void firstRewardAdLoadsAndItsRewardReachesTheCaller() throws Exception {
        ads.setList("reward", REWARDS);
        AdLoader loader = load("reward");
        assertTrue(loader instanceof GroMoreRewardAd);
        RewardInfo info = watch((RewardAdLoader) loader);
        // The ad data keeps the list's code g1, while its network name is asserted as pangle.
        assertEquals("g1", info.getAdData().getCode());
        assertEquals("pangle", info.getAdData().getAdNetworkName());
    }

    @Test
    public void anAdWithNoFillIsSkippedAndTheNextLoads() throws Exception {
        ads.setList("reward", REWARDS);
        // AD_NO_FILL is a comma-separated list of codes that do not fill: with g1 out the
        // waterfall falls through to p1, with g1 and p1 out it falls to 101, and with all three
        // out load returns null.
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
    public void aFeedAdHasNoLoaderAndTheNextLoads() throws Exception {
        // substring(1) drops the opening bracket of REWARDS, so the list is the feed entry f1
        // followed by the three reward entries; f1 yields no loader, so the first one found is the
        // g1 reward.
        ads.setList("feed", "[{\"type\":\"feed\",\"advertiser\":\"gromore\",\"code\":\"f1\"}," + REWARDS.substring(1));
        assertTrue(load("feed") instanceof GroMoreRewardAd);
    }

    @Test
    public void anEmptyOrUnreachableListGivesNoAd() throws Exception {
        // No list was set for this position; the second load finds the server stopped, and both
        // loads give null.
        assertNull(load("nothing"));
        server.stop();
        assertNull(load("reward"));
    }

    @Test
    public void eachSplashShowsInTheGamesContainerThroughToItsEnd() throws Exception {
        ads.setList("splash", "[{\"type\":\"splash\",\"advertiser\":\"gromore\",\"code\":\"s1\"},"
                + "{\"type\":\"splash\",\"advertiser\":\"ks\",\"code\":\"102\"},{\"type\":\"splash\",\"advertiser\":\"pangle\",\"code\":\"s3\"},"
                + "{\"type\":\"splash\",\"advertiser\":\"union\",\"code\":\"s4\"}]");
        // Each row holds the codes made to fail, the expected loader class, the code passed to
        // onAdShow and the last event; for example, with s1 failing, the KsSplashAd shows 102 and
        // ends with dismiss.
        String[][] runs = {{"", "GroMoreSplashAd", "s1", "dismiss"}, {"s1", "KsSplashAd", "102", "dismiss"},
                {"s1,102", "PangleSplashAd", "s3", "timeOver"}, {"s1,102,s3", "UnionSplashAd", "s4", "timeOver"}};
        for (String[] run : runs) {
            System.setProperty("AD_NO_FILL", run[0]);
            SplashAdLoader splash = (SplashAdLoader) load("splash");
            assertEquals(run[1], splash.getClass().getSimpleName());
            FrameLayout box = new FrameLayout(activity);
            // The container is added to the activity's content so that isShown, which needs an
            // attached and visible parent chain, can be true.
            activity.addContentView(box, new ViewGroup.LayoutParams(-1, -1));
            List<String> heard = new ArrayList<>();
            splash.setContainer(box);
            splash.setSplashListener(new SplashAdCallback() {
                public void onAdShow(AdData ad) { heard.add("shown " + ad.getCode()); }
                public void onAdShowError(int code, String message) { heard.add("error"); }
                public void onAdClicked() { }
                public void onAdTimeOver() { heard.add("timeOver"); }
                public void onAdDismiss() { heard.add("dismiss"); }
                public void onAdSkip() { heard.add("skip"); }
            });
            splash.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, box.getChildCount());
            assertTrue(box.getChildAt(0).isShown());
            // Exactly two events in this order: the show with the filled code, then the ending,
            // with no error or skip.
            assertEquals(Arrays.asList("shown " + run[2], run[3]), heard);
        }
    }

    @Test
    public void eachBannerViewReachesTheGameAndShowsOnceAdded() throws Exception {
        ads.setList("banner", "[{\"type\":\"banner\",\"advertiser\":\"gromore\",\"code\":\"b1\"},"
                + "{\"type\":\"banner\",\"advertiser\":\"pangle\",\"code\":\"b2\"},{\"type\":\"banner\",\"advertiser\":\"union\",\"code\":\"b3\"}]");
        // Each row pairs the codes made to fail with the banner loader class expected to fill.
        String[][] runs = {{"", "GroMoreBannerAd"}, {"b1", "PangleBannerAd"}, {"b1,b2", "UnionBannerAd"}};
        for (String[] run : runs) {
            System.setProperty("AD_NO_FILL", run[0]);
            List<Object> heard = new ArrayList<>();
            BannerAdCallback game = new BannerAdCallback() {
                public void onLoaded(Object tag) { heard.add(tag); }
                public void onError(String message) { heard.add("error"); }
                public void onAdOpened() { }
                public void onAdClosed() { }
                public void onAdLeftApplication() { }
                public void onAdClicked() { }
                public void onAdShow() { heard.add("show"); }
            };
            // The listener is set in the hook that runs before each loader's load, so the game
            // hears onLoaded, which hands over the banner view as its tag.
            AdLoader loader = load("banner", l -> {
                ((BannerAdLoader) l).setBannerListener(game);
                return Unit.INSTANCE;
            });
            assertEquals(run[1], loader.getClass().getSimpleName());
            // Until the view is attached only onLoaded has fired; onAdShow comes after the view is
            // added and the looper idles.
            assertEquals(1, heard.size());
            View banner = (View) heard.get(0);
            activity.addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(banner.isShown());
            assertEquals(Arrays.asList(banner, "show"), heard);
        }
    }

    @Test
    public void theAdInfoRequestParsesThePictureAd() throws Exception {
        ads.setAdInfo("{\"pic_url\":\"http://pic/1.png\",\"action\":\"open\",\"start_time\":100,\"end_time\":200}");
        AtomicReference<AdInfoResponse> got = new AtomicReference<>();
        NetManager.getInstance().send(new AdInfoRequest(rsp -> got.set((AdInfoResponse) rsp)));
        waitFor(got);
        assertEquals("http://pic/1.png", got.get().info.getPicUrl());
        assertEquals("open", got.get().info.getAction());
        assertEquals(200, got.get().info.getEndTime());
    }

    @Test
    public void theAndroidIdComesFromSecureSettings() {
        // Robolectric's secure settings hold the value, and getAndroidId must return exactly it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", AdSdkInitializer.getAndroidId(activity));
    }
}
