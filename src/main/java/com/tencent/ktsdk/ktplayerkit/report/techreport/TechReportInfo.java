/*
 * Plain mutable holder of error and playback context that TechReporter reads to build its retry
 * error event. Unset strings stay null and the int counters stay 0.
 */
package com.tencent.ktsdk.ktplayerkit.report.techreport;

public final class TechReportInfo {
    public String errorCode;
    public String errorMessage;
    public String errorModel;
    public String errorSource;
    public String extraInfo;

    public String definition;       //播放失败时候的清晰度

    public String cid;
    public String vid;
    public String bizType;
    public String flowId;
    public String audioTrack;
    public int retryCount;
    public int policy;
}
