/*
 * Serializable report entry: a URL with either a report time or a start time, end time and
 * duration, plus a title, extra text, priority, status, ad type, request ID and a sent flag. Each
 * constructor fills one group of fields and leaves the rest at 0, null or false. The copy
 * constructor makes a fresh, unsent copy of another item. Within this class, only setSent changes
 * sent after construction.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportItem implements Serializable {
    private String url;
    private long startTime;
    private long endTime;
    private int duration;
    private String title;
    private String extra;
    private int priority;
    private int status;
    private int reportTime;
    private boolean sent;
    private String adType;
    private String requestId;

    private static final long serialVersionUID = 5592076173502819895L;

    public ReportItem(String url, int reportTime) {
        this.url = url;
        this.reportTime = reportTime;
        this.sent = false;
    }

    /**
     * In this time-window form, reportTime stays 0 and sent stays false.
     */
    public ReportItem(String url, long startTime, long endTime, int duration) {
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    /**
     * This copies the URL, times, duration, title, extra, status and reportTime, but not priority,
     * adType or requestId, which start at 0 and null. sent is set to false even if item was
     * already sent, so the copy reads as unsent. A null item throws NullPointerException.
     */
    public ReportItem(ReportItem item) {
        this.url = item.url;
        this.startTime = item.startTime;
        this.endTime = item.endTime;
        this.duration = item.duration;
        this.title = item.title;
        this.extra = item.extra;
        this.status = item.status;
        this.reportTime = item.reportTime;
        this.sent = false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReportTime() {
        return reportTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReportTime(int reportTime) {
        this.reportTime = reportTime;
    }

    @Override
    public String toString() {
        // For example, reportTime 5 and url "u" give "ReportItem[reportTime:5-->u]"; the times,
        // status and sent flag are not shown.
        StringBuilder builder = new StringBuilder();
        builder.append("ReportItem");
        builder.append("[");
        builder.append("reportTime:");
        builder.append(reportTime);
        builder.append("-->");
        builder.append(url);
        builder.append("]");
        return builder.toString();
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
