/*
 * Error state with code 9; on entry it caches pageId in lastPageId, the same way the complete
 * state does.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;

public final class DtPlayerStateError extends DtPlayerState {

    public DtPlayerStateError() {
        tag = "DtPlayerStateError";
    }

    @Override
    public void onEnter(final DtPlayerState lastState) {
        super.onEnter(lastState);

        DtVideoReportInfo.lastPageId = owner.reportInfo.pageId;
    }

    @Override
    public int getStateCode() {
        return 9;
    }

}
