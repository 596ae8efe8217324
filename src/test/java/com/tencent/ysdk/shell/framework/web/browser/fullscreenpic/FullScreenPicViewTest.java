/*
 * Shows three copies of one picture URL in FullScreenPicView and checks the pager. It expects one
 * child per picture, the start index as given, and a position/total counter on the pages. A tap on
 * a picture is expected to close the view.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.sdk.internal.core.common.util.res.ResourceLookup;
import backend.BackendServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPicViewTest {

    /**
     * Joins the counter text of every page the pager holds; the result serves both as the thing
     * checked and as the failure message. contains() looks for a counter on any page rather than
     * at a set child index.
     */
    private static String counters(ViewPager pager) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView counter = pager.getChildAt(i).findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_textView"));
            all.append(counter.getText()).append(' ');
        }
        return all.toString();
    }

    @Test
    public void showsPicturesWithCounterPagesAndClosesOnTap() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        FullScreenPicView view = new FullScreenPicView(activity);
        view.bindPresenter(new FullScreenPicPresenter());
        String pic = backend.getBaseUrl() + "/none.png";
        // Start index 1 is the second picture, so its counter reads 2/3. Idling the main looper
        // lets the pager build its pages first.
        view.showPictures(new ArrayList<>(Arrays.asList(pic, pic, pic)), 1);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = view.findViewById(ResourceLookup.getId("fullscreenpic_viewpager"));
        assertEquals(3, pager.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(counters(pager), counters(pager).contains("2/3"));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(counters(pager), counters(pager).contains("3/3"));

        ((ViewGroup) pager.getChildAt(0)).findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_imageView")).performClick();
        // The tap on page 0's picture is expected to have removed the whole view from its parent.
        assertNull(view.getParent());
        backend.stop();
    }
}
