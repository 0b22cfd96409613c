/*
 * Wraps a pair of player error values and keeps two fixed code tables, with a linear membership
 * test that checks a code against either table.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.util;

public final class ErrorCodes {
    public final int first;
    public final int second;

    public ErrorCodes(int what, int extra) {
        this.first = what;
        this.second = extra;
    }

    public static final int[] retryCodes = {50101, 50111, 50131, 50151};
    public static final int[] ignoreCodes = {1002, -19, -21, -22, -23, -24, -71, -73, 104,
            100013, 100014, 100015};

    /**
     * Scans every entry in order and returns true on the first equal value, so an empty array
     * always gives false.
     */
    public static boolean contains(int code, int[] codes) {
        for (final int i : codes) {
            if (code == i) {
                return true;
            }
        }
        return false;
    }
}
