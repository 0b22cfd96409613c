// Stand-in for AdCore's report event (outside code, not served): one report to send to a URL, with its POST body if it has one.
package com.tencent.adcore.report;

public class ReportEvent {
    public final String url;
    public String postBody;
    public boolean isMonitorEvent;

    public ReportEvent(String url) {
        this.url = url;
    }
}
