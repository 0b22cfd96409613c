/*
 * Report-throttling settings under msg_report_span_cfg: a minimum interval between reports and an
 * integer flag for whether reporting is allowed; both stay 0 when absent.
 */
package com.tencent.qqlivetv.base.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "msg_report_span_cfg")
@Keep
public class MsgReportSpanConfig {
    /**
     * 上报的最小时间间隔
     */
    @SerializedName("time_span_min")
    public int timeSpanMin;
    /**
     * 是否可以进行上报
     */
    @SerializedName("is_can_report")
    public int isCanReport;
}
