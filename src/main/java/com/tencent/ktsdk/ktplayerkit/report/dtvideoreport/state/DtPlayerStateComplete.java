/*
 * Completion state with code 8; on entry it caches pageId in lastPageId so later reports on the
 * same page carry reportFlag "2".
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;

public final class DtPlayerStateComplete extends DtPlayerState {

    public DtPlayerStateComplete() {
        tag = "DtPlayerStateComplete";
    }

    @Override
    public void onEnter(final DtPlayerState lastState) {
        super.onEnter(lastState);

        DtVideoReportInfo.lastPageId = owner.reportInfo.pageId;
    }

    // State code.
    @Override
    public int getStateCode() {
        return 8;
    }

}
