/*
 * Returns true only for 1, 2, 3 or 4; 0 and 5 both fail.
 */
package com.tencent.smartscreen.video.api;

public final class KTRangeChecker {

    public static boolean isInRange(int value) {
        return value >= 1 && value <= 4;
    }
}
