/*
 * Hands out integer item-type codes from a block starting at 2048.
 */
package com.tencent.qqliveaudiobox.datamodel;

public class SimpleType {
    /**
     * The block base is twice this: 2048.
     */
    private static final int STEP_COUNT = 1024;

    public static final int
            //默认视图
            NO_ITEM = STEP_COUNT * 2,
    //底部视图
    FOOTER_ITEM = STEP_COUNT * 2 + 1;

    /**
     * 返回值为 STEP_COUNT * 2 + 10 + localIndex
     *
     * @param localIndex : [0, 1023]
     */
    public static int indexLocal(int localIndex) {
        // Example: indexLocal(3) = 1024*2 + 10 + 3 = 2061; there is no range check, so indices
        // outside 0–1023 still map.
        return STEP_COUNT * 2 + 10 + localIndex;
    }
}
