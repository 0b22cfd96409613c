/*
 * Wraps the report payload nested under dt_reportInfo in history entries.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class DTReportInfoDTO {
    @SerializedName("reportData")
    public ReportDataDTO reportData;
}
