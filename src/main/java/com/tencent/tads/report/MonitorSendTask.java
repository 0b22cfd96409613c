/*
 * Builds the monitoring payload from fill and cost lists already detached from the monitor. A
 * non-empty payload is wrapped as a monitor ReportEvent aimed at SplashConfig's monitor URL and
 * handed to the Message's handler as message.obj.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.report.ReportEvent;
import com.tencent.tads.service.SplashConfig;

import java.util.ArrayList;

class MonitorSendTask implements Runnable {
    final ArrayList costs;
    final ArrayList fills;
    final Message message;
    final AdMonitor monitor;

    MonitorSendTask(AdMonitor monitor, ArrayList fillRecords, ArrayList costRecords, Message message) {
        this.monitor = monitor;
        this.fills = fillRecords;
        this.costs = costRecords;
        this.message = message;
    }

    public void run() {
        // Building the payload clears fills and costs, so a second run finds them empty and sends
        // nothing.
        String content = AdMonitor.buildPayloadFor(monitor, this.fills, this.costs);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ReportEvent event = new DefaultReportEvent(SplashConfig.getInstance().getMonitorUrl());
        event.isMonitorEvent = true;
        event.postBody = content;
        message.obj = event;
        // createSendTask only builds this task for a Message with a target, which sendToTarget
        // needs.
        message.sendToTarget();
    }
}
