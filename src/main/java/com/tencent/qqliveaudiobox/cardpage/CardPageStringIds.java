/*
 * Exposes two string resource ids from R as int constants for use by card page code.
 */
package com.tencent.qqliveaudiobox.cardpage;

public final class CardPageStringIds {
    public static final int firstResId = R.string.retry;
    public static final int secondResId = R.string.kt_video_danmu_open_speed_settings_position_default;
}
