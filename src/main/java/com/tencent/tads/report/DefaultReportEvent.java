package com.tencent.tads.report;

import com.tencent.adcore.report.ReportEvent;

/**
 * A report the tads reporters send to one of the SDK's report URLs.
 */
public class DefaultReportEvent extends ReportEvent {

    public DefaultReportEvent(String url) {
        super(url);
    }
}
