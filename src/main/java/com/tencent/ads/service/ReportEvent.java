/*
 * Mutable holder for one report event: its name, parameters, retry bookkeeping and ping flags, set
 * through setters and read by the sending code. toSerializedString and parse round-trip only four
 * fields (reportCount, eventName, reportImmediately and extra), joined by a fixed separator
 * string. Every other field, including params, tag, sent, retryable, reportData, eventId and the
 * ping flags, comes back from parse at its default value.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.Map;

public class ReportEvent {

    /**
     * Used as the field delimiter in both directions. parse passes it to String.split as a regex,
     * and since it holds only letters and underscores it matches literally.
     */
    private static final String REPORT_EVENT_SEPARATOR = "tencent_ads_reportevent";

    private String     eventName;
    private Map<String, String> params;
    private boolean    reportImmediately;
    private int        reportCount;
    private String     extra;
    private boolean    retryable;
    private String     tag;
    private boolean    sent;
    /**
     * Public and outside the serialized form, so parse never restores it.
     */
    public String eventId;

    private String reportData;
    private boolean innerPing;
    private boolean exposurePing;
    private String adType;

    public String getEventName() {
        return eventName;
    }

    public int getReportCount() {
        return reportCount;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getExtra() {
        return extra;
    }

    public String getReportData() {
        return reportData;
    }

    /**
     * The count is part of the serialized form, so an increment survives a store-and-parse round
     * trip.
     */
    public void incrementReportCount() {
        this.reportCount++;
    }

    public boolean isReportImmediately() {
        return reportImmediately;
    }

    public boolean isSent() {
        return sent;
    }

    /**
     * Example: count 2, name "click", immediate true and extra "x" give "2" + SEP + "click" + SEP
     * + "true" + SEP + "x". With an empty extra, the string ends in a trailing separator.
     */
    public String toSerializedString() {
        StringBuilder sb = new StringBuilder();
        sb.append(reportCount).append(REPORT_EVENT_SEPARATOR);
        sb.append(eventName).append(REPORT_EVENT_SEPARATOR);
        sb.append(reportImmediately).append(REPORT_EVENT_SEPARATOR);
        if (!TextUtils.isEmpty(extra)) {
            sb.append(extra);
        }
        return sb.toString();
    }

    public boolean isRetryable() {
        return retryable;
    }

    public String getTag() {
        return tag;
    }

    public static ReportEvent parse(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        // split drops trailing empty strings, so a string with no extra yields exactly 3 parts and
        // extra stays null.
        String[] arrays = serialized.split(REPORT_EVENT_SEPARATOR);
        // Fewer than three parts cannot fill count, name and flag, so the input is rejected as a
        // whole.
        if (arrays.length < 3) {
            return null;
        }
        ReportEvent reportEvent = new ReportEvent();
        // A non-numeric first part leaves reportCount at 0 instead of throwing.
        if (Utils.isNumeric(arrays[0])) {
            reportEvent.reportCount = Integer.parseInt(arrays[0]);
        }
        reportEvent.eventName = arrays[1];
        // Only the exact text "true" sets the flag; anything else, including "TRUE", gives false.
        reportEvent.reportImmediately = "true".equals(arrays[2]);
        if (arrays.length > 3) {
            reportEvent.extra = arrays[3];
        }
        return reportEvent;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setReportImmediately(boolean reportImmediately) {
        this.reportImmediately = reportImmediately;
    }

    /** A ping to the ad server itself (not a third party's). */
    public boolean isInnerPing() {
        return innerPing;
    }

    public void setInnerPing(boolean innerPing) {
        this.innerPing = innerPing;
    }

    public boolean isExposurePing() {
        return exposurePing;
    }

    public void setExposurePing(boolean exposurePing) {
        this.exposurePing = exposurePing;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
