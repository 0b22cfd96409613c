/*
 * Seeds two follows through the follow service, then opens the follows activity either by router
 * path or by a txaudiobox deep link carrying deleteName. followedTwo waits until the service
 * reports both covers followed, so each test starts from a known list. The first test checks that
 * both titles appear in the window; the second checks that a spoken name removes only the matching
 * follow, both from the service and from the screen.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The follows page, opened as the personal centre's follows entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class FollowsJobTest {

    /**
     * Builds a follow for one cover; the video id is derived from the cover id, for example c_tea
     * gives c_tea_1.
     */
    private static void followed(String cid, String title) {
        KTFollowInfo follow = new KTFollowInfo();
        follow.coverId = cid;
        follow.coverTitle = title;
        follow.videoId = cid + "_1";
        // followTime is whole seconds, hence the division of the millisecond clock by 1000.
        follow.followTime = System.currentTimeMillis() / 1000;
        // No callback is passed, so completion is detected by polling isFollowed in followedTwo.
        VideoServiceLocator.getFollowService().addFollow(follow, null);
    }

    private static void followedTwo() throws Exception {
        AppPages.start();
        followed("c_lantern", "灯笼巷");
        followed("c_tea", "茶山姐妹");
        // isFollowed is queried by cover id with an empty second argument; both covers must be
        // reported before any page is opened.
        assertTrue(BaseTestEnv.await(() -> VideoServiceLocator.getFollowService().isFollowed("c_lantern", "")
                && VideoServiceLocator.getFollowService().isFollowed("c_tea", "")));
    }

    @Test
    public void thePageListsTheFollowedShows() throws Exception {
        followedTwo();
        VRouter.getInstance().build("/personalcenter/PersonalFollowActivity").navigation(RuntimeEnvironment.getApplication());
        View root = AppPages.startedPage().getWindow().getDecorView();

        assertTrue(BaseTestEnv.await(() -> AppPages.shows(root, "灯笼巷") && AppPages.shows(root, "茶山姐妹")));
    }

    @Test
    public void aSpokenUnfollowByNameRemovesThatShowOnly() throws Exception {
        followedTwo();
        // Opening through RouterAdapter with a URL mirrors a voice request; the title is
        // URI-encoded because it is not ASCII.
        RouterAdapter.open(RuntimeEnvironment.getApplication(),
                "txaudiobox://v.qq.com/personalcenter/PersonalFollowActivity?deleteName=" + Uri.encode("灯笼巷"));
        Activity page = AppPages.startedPage();

        // Removal happens after the page starts, so the first cover's state is awaited, then the
        // second is checked still followed to prove only one was removed.
        assertTrue(BaseTestEnv.await(() -> !VideoServiceLocator.getFollowService().isFollowed("c_lantern", "")));
        assertTrue(VideoServiceLocator.getFollowService().isFollowed("c_tea", ""));
        View root = page.getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(root, "茶山姐妹") && !AppPages.shows(root, "灯笼巷")));
    }
}
