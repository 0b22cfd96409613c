package com.tencent.qqliveaudiobox.home;

import static com.tencent.qqliveaudiobox.home.HomeTestEnv.route;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.show;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.shows;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.start;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's live channel: its competition tabs and their matches from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveChannelJobTest {

    @Test
    public void liveChannelShowsTheCompetitionAndItsMatches() throws Exception {
        start();
        Fragment page = show(route("/home/LiveFragment", "live"));

        assertTrue(BaseTestEnv.await(() -> shows(page, "城市联赛") && shows(page, "南山")));
    }
}
