/*
 * Checks that opening the home through the router's deep link with continue_play=true leads to a
 * detail page for the newest history entry. The test prepares the app with HomeTestEnv.start and
 * saves one history item. It waits until the history service lists that item first, then routes
 * the link without a context and builds the home from the captured intent. Finally it polls the
 * started activities until a VideoDetailActivity intent appears, whose cid and vid must match the
 * saved item.
 */
package com.tencent.qqliveaudiobox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home opened with continue_play=true (the voice "continue watching") resumes the last watched video. */
@RunWith(RobolectricTestRunner.class)
public class ResumeLastWatchedJobTest {

    @Test
    public void continuePlayOpensTheFirstHistoryItem() throws Exception {
        HomeTestEnv.start();
        HomeTestEnv.watched("c_harbor", "c_harbor_3", "港湾灯火 第3集");
        // The save may finish later, so this wait makes sure the home will read a list whose first
        // entry is this cover.
        assertTrue(BaseTestEnv.await(() -> VideoServiceLocator.getHistoryService().getHistoryList() != null
                && "c_harbor".equals(VideoServiceLocator.getHistoryService().getHistoryList().get(0).coverId)));
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/home/HomeActivity?continue_play=true"));
        // Robolectric does not create started activities by itself, so the looper is idled to let
        // the route run and the home is then built from the intent it queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent[] detail = new Intent[1];
        // Each poll takes one queued intent and drops any that is not the detail page; the
        // one-element array lets the lambda keep the first detail intent it sees.
        assertTrue(BaseTestEnv.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && VideoDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                detail[0] = next;
            }
            return detail[0] != null;
        }));
        assertNotNull(detail[0]);
        assertEquals("c_harbor", detail[0].getStringExtra("cid"));
        assertEquals("c_harbor_3", detail[0].getStringExtra("vid"));
    }
}
