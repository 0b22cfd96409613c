package com.tencent.tads.report;

import java.util.ArrayList;

/**
 * Defers a ReportCenter call. When run, it passes the owner together with the captured fill and
 * cost lists to ReportCenter.access$8400, on whichever thread executes it.
 */
class ReportListRunnable implements Runnable {
    final ArrayList costItems;
    final ReportCenter owner;
    final ArrayList fillItems;

    ReportListRunnable(ReportCenter owner, ArrayList fillItems, ArrayList costItems) {
        this.owner = owner;
        this.fillItems = fillItems;
        this.costItems = costItems;
    }

    public void run() {
        ReportCenter.access$8400(this.owner, this.fillItems, this.costItems);
    }
}
