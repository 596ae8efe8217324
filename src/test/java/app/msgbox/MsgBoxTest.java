package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.msg.MsgBoxApi;
import app.user.LoginManager;
import backend.BackendServer;
import base.module.ModuleRegistry;
import com.tencent.ysdk.module.msgbox.MsgItem;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The message view of that class the displayer put on a window, or null. */
    static <T extends View> T shown(Class<T> type) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (type.isInstance(root)) {
                return type.cast(root);
            }
        }
        return null;
    }

    static String text(View view, String idName) {
        return ((TextView) view.findViewById(view.getResources().getIdentifier(idName, "id",
                view.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void showMsgAndLoadMsgJsonShowTheGivenMessage() {
        MsgBoxApi box = (MsgBoxApi) ModuleRegistry.getInstance().getModule("msgBox");
        MsgItem toast = new MsgItem();
        toast.setMessageType(3);
        toast.setText("given toast");
        box.showMsg(toast);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("given toast", ShadowToast.getTextOfLatestToast());

        box.loadMsgJson("{not json");
        box.loadMsgJson("{\"message_id\":\"j1\",\"message_type\":1,\"title\":\"Json title\",\"text\":\"body\"}");
        shadowOf(Looper.getMainLooper()).idle();
        MsgPopView pop = shown(MsgPopView.class);
        assertNotNull(pop);
        assertEquals("Json title", text(pop, "ysdk_msgbox_pop_title"));
        pop.findViewById(pop.getResources().getIdentifier("ysdk_msgbox_pop_close", "id",
                pop.getContext().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(MsgPopView.class));
    }

    @Test
    public void switchedOffBoxBuildsNothing() {
        int listeners = LoginManager.getLoginListeners().size();
        System.setProperty("YSDK_MSG_BOX_SWITCH", "false");
        try {
            new MsgBoxModule().init();
        } finally {
            System.clearProperty("YSDK_MSG_BOX_SWITCH");
        }
        assertEquals(listeners, LoginManager.getLoginListeners().size());
    }
}
