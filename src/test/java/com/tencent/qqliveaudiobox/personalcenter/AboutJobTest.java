/*
 * Opens the about page and the easter egg page through the router and reads what they show. The
 * first test finds the version row in the pull-to-refresh list and taps it five times. Nothing may
 * start after four taps, and the easter egg activity must start on the fifth. The second test
 * opens the easter egg page directly and checks that its info text includes the device GUID from
 * the video service locator.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.personalcenter.view.EasterEggActivity;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about page and the easter egg page behind its version row. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void theVersionRowShowsTheVersionAndFiveTapsOpenTheEasterEgg() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/PersonalAboutActivity").navigation(RuntimeEnvironment.getApplication());
        Activity about = AppPages.startedPage();
        RecyclerView list = ((PullToRefreshRecyclerView) about.findViewById(PersonalCenterIds.pull_refresh_view)).getRefreshableView();
        String version = about.getString(StringRes.version_prefix) + "2.15.0.1";
        assertTrue(AppPages.shows(list, version));

        // peekNextStartedActivity reads the queue without taking from it, so the check after four
        // taps leaves the queue as it was, and the fifth tap's activity is the first one found.
        for (int tap = 0; tap < 4; tap++) {
            AppPages.tapRow(list, version);
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        AppPages.tapRow(list, version);
        assertEquals(EasterEggActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEasterEggPageShowsTheDeviceInformation() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/EasterEggActivity").navigation(RuntimeEnvironment.getApplication());
        Activity egg = AppPages.startedPage();
        String info = ((TextView) egg.findViewById(PersonalCenterIds.version_info_txt)).getText().toString();
        // The info text is passed as the message, so a failure prints everything the page showed.
        assertTrue(info, info.contains("设备GUID: " + VideoServiceLocator.getInstance().getGuid()));
    }
}
