/*
 * Supplies the zero that numeric update helpers treat as unset.
 */
package com.tencent.smartscreen.video.utils;

public class Defaults {

    public static int getZero() {
        return 0;
    }
}
