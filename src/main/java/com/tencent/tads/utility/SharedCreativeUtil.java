/*
 * Exposes a flag that only code in this package can set. It stays false until something sets it.
 */
package com.tencent.tads.utility;

public class SharedCreativeUtil {

    static boolean useSharedCreativeFolder;

    public static boolean useSharedCreativeFolder() {
        return useSharedCreativeFolder;
    }
}
