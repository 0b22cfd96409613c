package com.tencent.tads.utility;

import com.tencent.adcore.utility.AdCoreUtils;

public class ScreenLevelUtil {

    public static int getScreenLevel() {
        return Math.min(AdCoreUtils.sWidth, AdCoreUtils.sHeight) / 60;
    }
}
