/*
 * Gson model for history_record_config with two long values tied to saving play history; getData
 * loads it on demand.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

@ConfigItem2(key = "history_record_config")
@Keep
public class HistoryRecordConfig {
    /**
     * Both fields are long and default to 0 when absent; this class does not fix their units.
     */
    @SerializedName("record_interval")
    /** 记录间隔 */
    public long recordInterval;

    @SerializedName("record_valid_position")
    /** 有效播放位置 */
    public long recordValidPosition;

    public HistoryRecordConfig() {
    }

    public static HistoryRecordConfig getData() {
        return ConfigDataSource.loadConfigDefault(HistoryRecordConfig.class);
    }
}
