/*
 * Tests the lookup of a pay action by importance and the range check on pay states. getPayAction
 * returns the first action in payActionList with the given importance, null when none matches, and
 * null when the list itself is null.
 */
package com.tencent.qqlive.paylogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.paylogic.util.PayActionUtil;

import org.junit.Test;

public class PayLogicTest {
    private static PayAction action(int importance) {
        PayAction action = new PayAction();
        action.importance = importance;
        return action;
    }

    @Test
    public void payInfoGivesTheFirstActionOfAnImportance() {
        VideoPayInfo info = new VideoPayInfo();
        PayAction high = action(1);
        PayAction tips = action(5);
        info.payActionList.add(high);
        info.payActionList.add(tips);
        // A second importance-1 action is added after the first. assertSame below shows that the
        // earlier one wins.
        info.payActionList.add(action(1));

        assertSame(high, info.getPayAction(1));
        assertSame(tips, info.getPayAction(5));
        assertNull(info.getPayAction(2));
        info.payActionList = null;
        assertNull(info.getPayAction(1));
    }

    @Test
    public void onlyPayStatesFourToSevenAreSpecial() {
        // Both bounds are inclusive: 3 and 8 fall outside, 4 and 7 inside.
        assertFalse(PayActionUtil.isSpecialPayState(3));
        assertTrue(PayActionUtil.isSpecialPayState(4));
        assertTrue(PayActionUtil.isSpecialPayState(7));
        assertFalse(PayActionUtil.isSpecialPayState(8));
    }
}
