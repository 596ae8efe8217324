/*
 * These Robolectric tests cover the floating icon and its menu. Each test starts a local backend
 * whose icon-menu handler serves a two-item menu and points the SDK at it through the
 * YSDK_SERVER_URL system property. A test then simulates an app start and a login, and finds the
 * TextBubble the SDK added to the activity's window manager. The helpers drive the main looper
 * with idle, poll with waitIcon, and send synthetic touches whose deltas move the icon's
 * WindowManager layout x and y. Per-user IconStore data survives start(), so a test can seed a
 * position or tip state before login and read it back after a restart. The last tests check notch
 * providers, menu-item JSON and edge calculation on their own.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.floating.bubble.IconStore;
import app.floating.bubble.tip.TextBubble;
import app.menu.icon.MenuItem;
import app.notch.NotchInfo;
import app.notch.NotchManager;
import app.notch.impl.FringeNotchProvider;
import app.notch.impl.OppoNotchProvider;
import app.sdk.internal.core.common.util.DisplayUtil;
import app.sdk.internal.core.module.ui.edge.EdgeCalculator;
import app.user.LoginManager;
import app.user.Restart;
import app.user.UserLoginListener;
import backend.BackendServer;
import backend.IconMenuHandler;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IconManagerTest {
    private static final String ITEM = "{\"uniq_id\":\"%s\",\"title\":\"%s\",\"jmp_url\":\"tmast://%s\","
            + "\"pic_url\":\"%s/icon/pic/%s.png\",\"red_point\":{\"show_me\":1}}";
    private BackendServer backend;
    private IconMenuHandler handler;
    /**
     * Keeps the menu JSON set in setUp so a test can change it with replaceFirst and later put the
     * plain version back.
     */
    private String menu;

    @Before
    public void setUp() throws Exception {
        // A new backend is started for each test, and tearDown stops it and clears the property,
        // so no test reaches another test's server.
        backend = BackendServer.start();
        String base = backend.getBaseUrl();
        // Set before any start(), so the SDK built during start sends its requests to this
        // backend's base URL.
        System.setProperty("YSDK_SERVER_URL", base);
        handler = backend.handler(IconMenuHandler.class);
        // The icon is allowed, its size is 56 by 56, and the items are gift then forum. The size
        // is checked as dp(56), and the item order is expected as panel children 0 and 1.
        handler.setMenu(menu = "{\"icon_can_be_showed\":1,\"icon_size_width\":56,\"icon_size_height\":56,"
                + "\"menu_list\":[" + String.format(ITEM, "gift", "Gifts", "gift", base, "gift") + ","
                + String.format(ITEM, "forum", "Forum", "forum", base, "forum") + "]}");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("YSDK_SERVER_URL");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due, so delayed
        // posts such as tip timers only fire through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A new start of the app (as in QqLoginTest): the SDK's singletons anew, what was stored stays. */
    private static Activity start() throws Exception {
        // Must come before building the activity, so setup() initialises the SDK afresh instead of
        // reusing the previous test's objects.
        Restart.forgetSingletons();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The "user" module's notify of a finished login. */
    private static void login(String openId) {
        // A successful result: ret 0 and flag 0 on the ePlatform.QQ platform for the given open
        // id.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = ePlatform.QQ.val();
        ret.open_id = openId;
        // Calls each registered listener directly on the test thread, in list order, in place of a
        // real login flow.
        for (Object listener : LoginManager.getLoginListeners()) {
            ((UserLoginListener) listener).OnLoginNotify(ret);
        }
    }

    private static boolean answered(String openId) {
        // Used to wait for a refusal, since a forbidden icon gives no view to poll for; only a
        // line that starts with exactly this text counts.
        return ShadowLog.getLogsForTag("YSDK_ICON").stream()
                .anyMatch(item -> item.msg.startsWith("menu for " + openId + ": show false"));
    }

    private static TextBubble icon(Activity activity) {
        // The Robolectric shadow of the window manager lists the views added to it. Only a
        // TextBubble that still has a parent counts, so a removed icon reads as null.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof TextBubble && view.getParent() != null) {
                return (TextBubble) view;
            }
        }
        return null;
    }

    private static TextBubble waitIcon(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 10 ms of real sleep plus 10 ms of looper time. Work on other threads
        // needs the real time, and results posted to the main looper need the idle. Returns null
        // if no icon appears.
        for (int i = 0; i < 200 && icon(activity) == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        return icon(activity);
    }

    private static WindowManager.LayoutParams lp(View view) {
        // The cast holds only for views added through a window manager, whose params carry the
        // window position in x and y.
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both down time and event time are now, and metaState is 0. Only the difference between
        // successive coordinates matters for a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void iconShowsAtStoredPlaceDragSnapsToEdgeAndNextStartRestores() throws Exception {
        Activity activity = start();
        // Position (0,150) and a tip state of 1 are stored before login, so the icon appears there
        // at its plain 56 dp size.
        IconStore.saveIconPosition("u1", 0, 150);
        IconStore.setNoMoreTipsState("u1", 1);
        login("u1");
        TextBubble icon = waitIcon(activity);
        assertNotNull(icon);
        idle(100);
        int size = DisplayUtil.dp(activity, 56);
        assertEquals(size, lp(icon).width);
        assertEquals(size, lp(icon).height);
        assertEquals(0, lp(icon).x);
        assertEquals(150, lp(icon).y);

        // Down at (10,160) and a move to (210,260) give a delta of (200,100), so the layout moves
        // from (0,150) to (200,250).
        touch(icon, MotionEvent.ACTION_DOWN, 10, 160);
        touch(icon, MotionEvent.ACTION_MOVE, 210, 260);
        assertEquals(200, lp(icon).x);
        assertEquals(250, lp(icon).y);
        // On release the icon snaps to the right edge, so x becomes screen width minus size while
        // y stays 250. Both values are saved for u1.
        touch(icon, MotionEvent.ACTION_UP, 210, 260);
        int right = DisplayUtil.getScreenWidth(activity) - size;
        assertEquals(right, lp(icon).x);
        assertEquals(right, IconStore.getViewX("u1"));
        assertEquals(250, IconStore.getViewY("u1"));

        // A second start with the same user restores the saved snapped position, not the (0,150)
        // seeded earlier.
        Activity next = start();
        login("u1");
        idle(500);
        TextBubble restored = waitIcon(next);
        assertNotNull(restored);
        assertEquals(right, lp(restored).x);
        assertEquals(250, lp(restored).y);
    }

    @Test
    public void qqLoginShowsTheIconWhoseTipWidensAndComesBackOnceAndLogoutHidesIt() throws Exception {
        Activity activity = start();
        // A full login through the activity. The backend's recorded openid query must match the
        // resulting login record.
        AppActivity.login("QQ");
        TextBubble icon = waitIcon(activity);
        assertNotNull(icon);
        String openId = LoginManager.getInstance().getLoginRecord().open_id;
        assertEquals(openId, handler.lastQuery.get("openid"));
        // One second in, the tip is out: the window is 139 dp wide and shows the tip text.
        idle(1000);
        assertEquals(DisplayUtil.dp(activity, 139), lp(icon).width);
        TextView tip = icon.findViewById(activity.getResources().getIdentifier(
                "com_tencent_ysdk_icon_tip", "id", activity.getPackageName()));
        assertEquals("Tap for the game menu", tip.getText().toString());
        // After four more seconds the window is narrower than 56 dp and the no-more-tips state for
        // this user is 1.
        idle(4000);
        assertTrue(lp(icon).width < DisplayUtil.dp(activity, 56));
        assertEquals(1, IconStore.getNoMoreTipsState(openId));

        // Logout detaches the icon within 100 ms of looper time.
        LoginManager.getInstance().logout();
        idle(100);
        assertNull(icon(activity));
    }

    @Test
    public void redDotShowsAwayFromTheEdgeFollowsADragAndNotWithoutARedPoint() throws Exception {
        // replaceFirst changes only the first item, gift, so exactly one item gets has_red with id
        // r1 and last_ts 1.
        handler.setMenu(menu.replaceFirst("\"show_me\":1", "\"show_me\":1,\"has_red\":1,\"id\":\"r1\",\"last_ts\":1"));
        Activity activity = start();
        AppActivity.login("QQ");
        TextBubble icon = waitIcon(activity);
        idle(5000);
        View left = icon.findViewById(activity.getResources().getIdentifier(
                "com_tencent_ysdk_icon_icon_redl", "id", activity.getPackageName()));
        View right = icon.findViewById(activity.getResources().getIdentifier(
                "com_tencent_ysdk_icon_icon_redr", "id", activity.getPackageName()));
        // Before the drag only the right-hand dot is shown. A move of 200 px to the right and a
        // release bring the left-hand dot up instead.
        assertTrue(right.isShown() && !left.isShown());
        int y = lp(icon).y;
        touch(icon, MotionEvent.ACTION_DOWN, 10, y + 10);
        touch(icon, MotionEvent.ACTION_MOVE, 210, y + 10);
        touch(icon, MotionEvent.ACTION_UP, 210, y + 10);
        assertTrue(left.isShown() && !right.isShown());

        // With the plain menu and a fresh login, none of the four dot views (l, r, u, d) is shown.
        handler.setMenu(menu);
        LoginManager.getInstance().logout();
        idle(100);
        AppActivity.login("QQ");
        icon = waitIcon(activity);
        for (String side : new String[] {"l", "r", "u", "d"}) {
            assertTrue(!icon.findViewById(activity.getResources().getIdentifier(
                    "com_tencent_ysdk_icon_icon_red" + side, "id", activity.getPackageName())).isShown());
        }
    }

    @Test
    public void tapOpensMenuWithBackendItemsAndItemOpensItsUrl() throws Exception {
        Activity activity = start();
        IconStore.setNoMoreTipsState("u3", 1);
        login("u3");
        TextBubble icon = waitIcon(activity);
        idle(100);
        // Down and up at the same point with no move count as a tap, which opens the menu as the
        // app's latest PopupWindow.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        idle(100);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        ViewGroup panel = (ViewGroup) menu.getContentView();
        assertEquals(2, panel.getChildCount());
        int word = activity.getResources().getIdentifier("com_tencent_ysdk_icon_item_word", "id", activity.getPackageName());
        int pic = activity.getResources().getIdentifier("com_tencent_ysdk_icon_item_icon", "id", activity.getPackageName());
        assertEquals("Gifts", ((TextView) panel.getChildAt(0).findViewById(word)).getText().toString());
        assertEquals("Forum", ((TextView) panel.getChildAt(1).findViewById(word)).getText().toString());
        // Pictures arrive asynchronously from each pic_url on the backend, so each image is polled
        // until it holds a BitmapDrawable.
        for (int i = 0; i < 2; i++) {
            ImageView image = panel.getChildAt(i).findViewById(pic);
            for (int n = 0; n < 200 && !(image.getDrawable() instanceof BitmapDrawable); n++) {
                Thread.sleep(10);
                idle(10);
            }
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
        }

        // Clicking the second row starts an activity with its jump URL and closes the popup.
        panel.getChildAt(1).performClick();
        assertEquals("tmast://forum", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(!menu.isShowing());
    }

    @Test
    public void menuThatForbidsTheIconShowsNone() throws Exception {
        // The menu allows no icon and has no menu_list, so the test waits on the logged answer and
        // then checks that no icon is attached.
        handler.setMenu("{\"icon_can_be_showed\":0}");
        Activity activity = start();
        login("u4");
        for (int i = 0; i < 200 && !answered("u4"); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(answered("u4"));
        assertNull(icon(activity));
    }

    @Test
    public void iconKeepsClearOfTheDisplayCutout() throws Exception {
        Activity activity = start();
        idle(100);
        // No notch is reported before a cutout is set, so the later y of 60 comes from the cutout
        // alone.
        assertTrue(!NotchManager.getAndroidPNotch().getNotchInfo(activity).hasNotch());
        ShadowDisplay display = Shadow.extract(ShadowDisplay.getDefaultDisplay());
        // Top inset 60 and a bounding rect from (100,0) to (220,60). The stored x of 120 lies
        // inside that span.
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 60, 0, 0), null,
                new Rect(100, 0, 220, 60), null, null));
        // Robolectric's window manager does not put the display's cutout into the window insets
        // (SDK 35): hand it on as the system does.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // A copy of the current insets state, with the display's cutout set on it, is fed back to
        // the controller.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(ShadowDisplay.getDefaultDisplay().getCutout());
        root.getInsetsController().onStateChanged(state);
        idle(100);
        IconStore.saveIconPosition("u5", 120, 0);
        IconStore.setNoMoreTipsState("u5", 1);
        login("u5");
        TextBubble icon = waitIcon(activity);
        idle(100);
        // Stored y 0 would put the icon under the cutout, so it is placed at y 60, just below it.
        assertEquals(60, lp(icon).y);

        // The drag delta (10,-50) would take y from 60 to 10, but after release y is back at 60.
        touch(icon, MotionEvent.ACTION_DOWN, 130, 70);
        touch(icon, MotionEvent.ACTION_MOVE, 140, 20);
        touch(icon, MotionEvent.ACTION_UP, 140, 20);
        assertEquals(60, lp(icon).y);
    }

    @Test
    public void oppoNotchIsReadFromItsSystemProperty() {
        // The manufacturer, the system feature and the property together make
        // NotchManager.getNotch() return a provider that reads the property.
        ShadowBuild.setManufacturer("OPPO");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // Read as left,top:right,bottom, which gives Rect(324,0,396,80).
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "324,0:396,80");
        NotchInfo info = NotchManager.getNotch().getNotchInfo(app);
        assertTrue(info.hasNotch());
        assertEquals(new Rect(324, 0, 396, 80), info.getRect());
        RuntimeEnvironment.setQualifiers("land");
        // In landscape a fresh OppoNotchProvider swaps x and y, so the rect is (0,324,80,396).
        assertEquals(new Rect(0, 324, 80, 396), new OppoNotchProvider().getNotchInfo(app).getRect());
    }

    @Test
    public void fringeNotchIsAsWideAndHighAsItsDimens() {
        Resources base = RuntimeEnvironment.getApplication().getResources();
        // Any name other than fringe_width resolves to id 2. Id 1 has a pixel size of 120 and
        // every other id 60, so the notch is 120 wide and 60 high.
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return name.equals("fringe_width") ? 1 : 2;
            }

            @Override
            public int getDimensionPixelSize(int id) {
                return id == 1 ? 120 : 60;
            }
        };
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        // hasNotchFeature is forced true, so getNotchInfo goes on to read the dimens through the
        // wrapped context.
        NotchInfo info = new FringeNotchProvider() {
            @Override
            protected boolean hasNotchFeature(Context context) {
                return true;
            }
        }.getNotchInfo(context);
        // The notch is centred horizontally. With a screen 320 px wide, left is (320-120)/2 = 100,
        // giving Rect(100,0,220,60). Integer division rounds an odd difference down.
        int left = (DisplayUtil.getScreenWidth(context) - 120) / 2;
        assertEquals(new Rect(left, 0, left + 120, 60), info.getRect());
    }

    @Test
    public void menuItemsGoToJsonAsObjects() throws Exception {
        MenuItem item = new MenuItem(new JSONObject(String.format(ITEM, "gift", "Gifts", "gift", "http://h", "gift")));
        // toJson puts the items under a "menuItem" array, and each object carries the item's title
        // as iconName.
        JSONObject json = new JSONObject(MenuItem.SimpleMenuItem.toJson(Collections.singletonList(item)));
        assertEquals("Gifts", json.getJSONArray("menuItem").getJSONObject(0).getString("iconName"));
    }

    @Test
    public void edgeIsTheNearestSideOfTheBounds() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The view is measured at exactly 50 by 50, so its size counts in the distance to each
        // side.
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        Rect bounds = new Rect(0, 0, 1000, 500);
        // In 1000 by 500 bounds, the results are 0 near the left, 1 near the right, 2 near the top
        // and 3 near the bottom.
        assertEquals(0, EdgeCalculator.calculateEdge(view, 20, 200, bounds));
        assertEquals(1, EdgeCalculator.calculateEdge(view, 900, 200, bounds));
        assertEquals(2, EdgeCalculator.calculateEdge(view, 500, 10, bounds));
        assertEquals(3, EdgeCalculator.calculateEdge(view, 500, 440, bounds));
        int screenWidth = DisplayUtil.getScreenWidth(view.getContext());
        // With an empty Rect the result follows the screen width: x at width minus 60 is nearest
        // the right side, so the result is 1.
        assertEquals(1, EdgeCalculator.calculateEdge(view, screenWidth - 60, 200, new Rect()));
    }
}
