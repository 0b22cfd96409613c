/*
 * Record mapped to the video_info table; adds no fields beyond VideoInfo.
 */
package com.tencent.smartscreen.video.data.po;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.database.annotation.Table;

@Table(name = HistoryInfo.TABLE_NAME)
@Keep
public class HistoryInfo extends VideoInfo {
    public static final String TABLE_NAME = "video_info";
}
