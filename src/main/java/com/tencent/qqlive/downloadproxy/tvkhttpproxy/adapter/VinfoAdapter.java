/*
 * Lets the native data transport ask about offline records by forwarding both callbacks to the
 * proxy that TVKFactoryManager.getProxy returns.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.adapter;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportOfflineVinfoAdapter;

public class VinfoAdapter implements ITPDataTransportOfflineVinfoAdapter {
    @Override // com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportOfflineVinfoAdapter
    public String checkVideoStatus(String vid, String format) {
        return TVKFactoryManager.getProxy().getOfflineRecordVinfo(vid, format);
    }

    @Override // com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportOfflineVinfoAdapter
    public int getRecordDuration(String vid, String format) {
        // Duration is asked for only after isOfflineRecord confirms a record; otherwise the answer
        // is 0 without a second lookup.
        if (TVKFactoryManager.getProxy().isOfflineRecord(vid, format)) {
            return TVKFactoryManager.getProxy().getRecordDuration(vid, format);
        }
        return 0;
    }
}
