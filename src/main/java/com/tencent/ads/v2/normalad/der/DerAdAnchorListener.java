/*
 * Receives the anchor-ad load result for a DerAdImpl. Either outcome marks loading as finished
 * first. A success passes the response to handlerNewAdResponse unless the owner has already been
 * closed. A failure only records that loading ended.
 */
package com.tencent.ads.v2.normalad.der;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class DerAdAnchorListener implements AnchorAdHelper.Callback {

    final DerAdImpl owner;

    DerAdAnchorListener(DerAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public ErrorCode checkResponse(AdResponse adResponse) {
        // do nothing
        return null;
    }

    @Override
    public void onCreateFailed(AdResponse adResponse, ErrorCode errorCode) {
        // Set even on failure, so updatePlayPosition stops ignoring positions once the request is
        // over.
        owner.adLoaded = true;
        if (owner.closed) {
            AdCoreLog.w("DerAdImpl", "onCreateFailed: destroyed");
            return;
        }
    }

    @Override
    public void onCreateFinish(AdResponse adResponse) {
        owner.adLoaded = true;
        if (owner.closed) {
            AdCoreLog.w("DerAdImpl", "onCreateFinish: destroyed");
            return;
        }
        owner.handlerNewAdResponse(adResponse);
    }
}
