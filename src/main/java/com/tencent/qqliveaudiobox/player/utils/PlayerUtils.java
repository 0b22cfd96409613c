/*
 * Joins source, cid, vid and definition with underscores: ("a", "b", "c", "hd") gives "a_b_c_hd",
 * and a null part appears as "null".
 */
package com.tencent.qqliveaudiobox.player.utils;

public final class PlayerUtils {

    public static String buildPlayKey(String source, String cid, String vid, String definition) {
        return source + "_" + cid + "_" + vid + "_" + definition;
    }
}
