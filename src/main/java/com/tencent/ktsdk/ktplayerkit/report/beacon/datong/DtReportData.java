package com.tencent.ktsdk.ktplayerkit.report.beacon.datong;

/**
 * One video start or end report: the playback's own fields on top of the common report fields.
 */
public class DtReportData extends VideoReportParam {
    public String reportFlag;
    public String playFlag;
    public String isAdFlag;
    public String pageId;
    public String reportPosition;
    public String mainVid;
    public String vid;
    public String cid;
    public String playType;
    public String sourceType;
    public String definition;
    public String mediaVideoState;
    public String startPosition;
    public String endPosition;
}
