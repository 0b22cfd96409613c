package com.tencent.ktsdk.ktplayerkit.report.beacon.datong;

/**
 * 播放上报参数: the fields of the video start and end events.
 */
public class VideoReportParam {
    public String isAutoPlay;
    public String autoType;
    public String actionPos;
    public String playVid;
    public String fmlVid;
    public String fmlCid;
    public String playSource;
    public String payType;
    public String vodf;
    public String payStatus;
    public String playboxType;
    public String startType;
    public String startReason;
    public String contentType;
    public String videoContentId;
    public String videoLength;
    public String playDuration;
    public String playEndStateTime;
    public String playStartStateTime;
    public String endReason;

    /**
     * A missing value is reported as an empty string.
     */
    public static String toStringValue(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
