/*
 * Tests VideoInfoUtils' merge and sort on FollowInfo records built by follow, which sets only
 * cover id, title and view time.
 */
package com.tencent.smartscreen.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.smartscreen.video.data.po.FollowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The merge rules that cloud sync of follows and history rests on: the cloud's set fields replace
 * the local ones, its empty fields keep them, and lists sort newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoUtilsTest {

    private static FollowInfo follow(String cid, String title, long viewTime) {
        FollowInfo info = new FollowInfo();
        info.cCoverId = cid;
        info.cTitle = title;
        info.viewTime = viewTime;
        return info;
    }

    @Test
    public void cloudValuesReplaceLocalOnesAndEmptyOnesKeepThem() {
        FollowInfo local = follow("c_river", "River", 100);
        local.vTitle = "Episode 1";
        FollowInfo cloud = follow("c_river", "", 300);
        cloud.vTitle = "Episode 2";

        // mergeVideoInfo writes into its second argument and returns true because something
        // changed: vTitle becomes "Episode 2" and viewTime 300, while cTitle stays "River" since
        // the cloud's is "".
        assertTrue(VideoInfoUtils.mergeVideoInfo(cloud, local));
        assertEquals("Episode 2", local.vTitle);
        assertEquals("River", local.cTitle);
        assertEquals(300, local.viewTime);
        // A second identical merge changes nothing and returns false, and a null cloud record also
        // gives false.
        assertFalse("nothing left to change", VideoInfoUtils.mergeVideoInfo(cloud, local));
        assertFalse(VideoInfoUtils.mergeVideoInfo(null, local));
    }

    @Test
    public void listsSortNewestFirst() {
        // Arrays.asList is fixed-size but settable, so the sort works in place: view times 300,
        // 200, 100 come first, and the null entry ends up last.
        List<FollowInfo> list = Arrays.asList(follow("a", "A", 100), follow("b", "B", 300), null, follow("c", "C", 200));
        VideoInfoUtils.sortByViewTime(list);
        assertEquals("b", list.get(0).cCoverId);
        assertEquals("c", list.get(1).cCoverId);
        assertEquals("a", list.get(2).cCoverId);
        assertEquals(null, list.get(3));
    }
}
