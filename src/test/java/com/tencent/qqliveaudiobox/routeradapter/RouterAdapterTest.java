package com.tencent.qqliveaudiobox.routeradapter;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The deep-link facade's rules: the accepted host, new_page and the driving filter. */
@RunWith(RobolectricTestRunner.class)
public class RouterAdapterTest {
    /**
     * RouterAdapter keeps the filter and listener in static state, so each test resets both to
     * null and nothing leaks into the next test.
     */
    @After
    public void tearDown() {
        RouterAdapter.setFilter(null);
        RouterAdapter.setListener(null);
    }

    @Test
    public void onlyTheAppsHostIsOpened() {
        // Refused links: a link to another host, the plain text "null", and a link with the app's
        // host but no path.
        assertFalse(RouterAdapter.openWithoutContext("txaudiobox://app.example/home/HomeActivity"));
        assertFalse(RouterAdapter.openWithoutContext("null"));
        assertFalse(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com"));
        // A one-segment path is mapped under /home, while a path that already has two segments is
        // returned unchanged.
        assertEquals("/home/HomeActivity", RouterAdapter.resolvePath("/HomeActivity"));
        assertEquals("/app/MainActivity", RouterAdapter.resolvePath("/app/MainActivity"));
    }

    @Test
    public void newPageFinishesTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // new_page=true finishes the calling activity once the page opens.
        assertTrue(RouterAdapter.open(caller, "txaudiobox://v.qq.com/app/AccountSwitchActivity?new_page=true"));
        assertTrue(caller.isFinishing());
        Activity stays = Robolectric.buildActivity(Activity.class).setup().get();
        // The same parameter in upper case does not finish the caller, so the value is matched
        // case-sensitively.
        RouterAdapter.open(stays, "txaudiobox://v.qq.com/app/AccountSwitchActivity?new_page=TRUE");
        assertFalse(stays.isFinishing());
    }

    @Test
    public void theDrivingFilterBlocksOnlyTheDetailPage() {
        List<String> routed = new ArrayList<>();
        RouterAdapter.setListener(routed::add);
        // A filter that answers false blocks the detail-page link: open returns false and the
        // listener hears nothing. The search link still opens and is reported once, so the filter
        // is not consulted for that path.
        RouterAdapter.setFilter(url -> false);
        assertFalse(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/VideoDetailActivity?cid=c1"));
        assertTrue(routed.isEmpty());
        assertTrue(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/search/AudioSearchActivity"));
        assertEquals(1, routed.size());
    }
}
