/*
 * Checks how VipInfoManager derives its VIP flag from the lists passed to updateVipList. Only an
 * entry with vipBid 0 and bidType 0 decides the flag. A list with no entry that has both a start
 * and an end leaves the earlier state and list as they were. A valid list replaces the stored
 * list. The manager is a singleton, so each test clears it at the start and again at the end.
 */
package com.tencent.smartscreen.video.account.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The VIP state the account service reads: the default membership (bid 0, type 0) of the last
 * valid VIP list decides; entries without a start or end don't count.
 */
@RunWith(RobolectricTestRunner.class)
public class VipInfoManagerTest {

    /**
     * Builds one entry; for example, start 1 and end 2 make it valid, while a 0 in either field
     * makes it invalid.
     */
    private static VipInfo vip(int vipBid, int bidType, boolean isVip, long start, long end) {
        VipInfo info = new VipInfo();
        info.vipBid = vipBid;
        info.bidType = bidType;
        info.isVip = isVip;
        info.start = start;
        info.end = end;
        return info;
    }

    @After
    public void tearDown() {
        // Clears the shared singleton so that one test's list cannot decide the next test's flag.
        VipInfoManager.getInstance().clear();
    }

    @Test
    public void theDefaultMembershipOfTheLastValidListDecides() {
        VipInfoManager vips = VipInfoManager.getInstance();
        vips.clear();
        assertFalse(vips.isVip());

        // Both entries are valid and the bid 0, type 0 one is VIP, so the flag is true and both
        // entries are kept.
        vips.updateVipList(Arrays.asList(vip(3, 0, true, 1, 2), vip(0, 0, true, 1, 2)));
        assertTrue(vips.isVip());
        assertEquals(2, vips.getVipList().size());

        // No valid entry: the state stays.
        vips.updateVipList(Arrays.asList(vip(0, 0, false, 0, 2), vip(0, 0, false, 1, 0)));
        // The list above has a zero start in one entry and a zero end in the other, so neither
        // counts.
        assertTrue(vips.isVip());

        // One valid default entry with isVip false turns the flag off and replaces the two-entry
        // list.
        vips.updateVipList(Arrays.asList(vip(0, 0, false, 1, 2)));
        assertFalse(vips.isVip());
        assertEquals(1, vips.getVipList().size());
    }

    @Test
    public void otherMembershipsAloneMakeNoVip() {
        VipInfoManager vips = VipInfoManager.getInstance();
        vips.clear();
        // Bid 3 is not the default bid, and bid 0 has type 1 here, so neither entry decides and
        // the flag stays false.
        vips.updateVipList(Arrays.asList(vip(3, 0, true, 1, 2), vip(0, 1, true, 1, 2)));
        assertFalse(vips.isVip());
    }
}
