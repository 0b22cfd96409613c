/*
 * Gives a coarse screen level from the screen size AdCoreUtils holds, and the network status from
 * DeviceUtils.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.DeviceUtils;

public class ScreenLevelUtil {

    public static int getScreenLevel() {
        // Uses integer division of the shorter side by 60. For example, a 1080 by 1920 screen
        // gives 1080 / 60 = 18.
        return Math.min(AdCoreUtils.sWidth, AdCoreUtils.sHeight) / 60;
    }

    public static int getConnectionType(Context context) {
        return DeviceUtils.getNetworkStatus(context);
    }
}
