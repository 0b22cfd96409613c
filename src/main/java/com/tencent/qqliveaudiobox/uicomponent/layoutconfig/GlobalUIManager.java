/*
 * Decides screen-wide layout choices from app config, window shape and available memory, all
 * through static methods with no instance state. The column choice checks two config flags before
 * falling back to the top activity's width-to-height ratio. The memory checks compare available
 * memory in KB against fixed thresholds.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig;

import android.content.Context;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.MemoryUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

public class GlobalUIManager {


    /**
     * The window ratio must be strictly above this for LARGE_COUNT: a 1920x1080 window gives 1.78,
     * which is above 1.33, so LARGE_COUNT is used, while exactly 4:3 stays SMALL_COUNT.
     */
    public static float RATIO_THRESHOLD = 4f / 3;
    private static final String TAG = "GlobalUIManager";
    public static int SMALL_COUNT = 1;
    public static int LARGE_COUNT = 0;

    /**
     * The isEnabled flag wins over isProxyEnabled, and only when both are off does the window
     * shape decide.
     */
    public static int getColumnCount() {
        if (AppConfig.getInstance().isEnabled()) {
            return SMALL_COUNT;
        }
        if (AppConfig.getInstance().isProxyEnabled()) {
            return LARGE_COUNT;
        }
        // Width is cast to float before the division, so the ratio keeps its fraction instead of
        // being cut by integer division.
        float ratio = (float) DisplayUtils.getWindowWidth(ActivityListManager.getTopActivity())
                / DisplayUtils.getWindowHeight(ActivityListManager.getTopActivity());
        TvLog.debug(TAG, "ratioW2H:" + ratio + " " + DisplayUtils.getWindowWidth(ActivityListManager.getTopActivity()) + " "
                + DisplayUtils.getWindowHeight(ActivityListManager.getTopActivity()));
        if (ratio > RATIO_THRESHOLD) {
            return LARGE_COUNT;
        }
        return SMALL_COUNT;
    }

    public static boolean isLowMemoryDevice(Context context) {
        long enableMemory = MemoryUtils.getAvailMemoryKb(context);
        // The comparison is inclusive, so memory exactly at the limit also counts as low.
        boolean isLowMemoryState = enableMemory <= 8388600L;
        TvLog.debug(TAG, "enableMemory=" + enableMemory + " isLowMemoryState=" + isLowMemoryState);
        return isLowMemoryState;
    }

    public static boolean isCompactMode() {
        return false;
    }

    public static boolean isLowMemoryUi(Context context) {
        long enableMemory = MemoryUtils.getAvailMemoryKb(context);
        // Same check as isLowMemoryDevice, but against the much lower getLowMemoryThreshold value,
        // and logged under a different tag.
        boolean isLowMemoryState = enableMemory <= getLowMemoryThreshold();
        TvLog.debug("isNeedShowLowMemoryUI", "enableMemory=" + enableMemory + " isLowMemoryState=" + isLowMemoryState);
        return isLowMemoryState;
    }

    public static int getLowMemoryThreshold() {
        return 209715;
    }
}
