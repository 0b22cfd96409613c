/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.manager;

public class TPMgr {
    /**
     * The stand-in core is always there, so the self-developed player counts as available.
     */
    public static boolean isSelfDevPlayerAvailable() {
        return true;
    }

    /** The stand-in core decodes nothing, so it rates the device at the base level. */
    public static int getPlayCapacityLevel() {
        return 0;
    }
}
