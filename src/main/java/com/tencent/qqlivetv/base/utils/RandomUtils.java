/*
 * Returns true with probability x percent: 0 gives never, 100 gives always, and any x outside 0 to
 * 100 gives false.
 */
package com.tencent.qqlivetv.base.utils;

import java.util.Random;

public class RandomUtils {
    public static boolean isWithinPercentage(int x) {
        if(x < 0 || x > 100) {
            return false;
        }

        if(x == 100) {
            return true;
        }

        return new Random().nextInt(100) < x;
    }
}
