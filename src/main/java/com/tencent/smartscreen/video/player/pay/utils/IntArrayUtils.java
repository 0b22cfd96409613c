/*
 * Linear search that returns the first index holding num, or -1 when it is absent.
 */
package com.tencent.smartscreen.video.player.pay.utils;

public class IntArrayUtils {
    public static int indexOf(int[] ints, int num) {
        for (int i = 0; i < ints.length; i++) {
            if (num == ints[i]) {
                return i;
            }
        }
        return -1;
    }
}
