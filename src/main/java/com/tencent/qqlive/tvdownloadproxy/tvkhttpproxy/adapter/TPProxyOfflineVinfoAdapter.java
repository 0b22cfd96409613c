/*
 * Answers the thumbplayer proxy's offline video-info queries by forwarding them to the play
 * manager from TVKFactoryManager, keyed by vid and format.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.adapter;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPOfflineVinfoAdapter;

public class TPProxyOfflineVinfoAdapter implements ITPOfflineVinfoAdapter {

    @Override
    public String checkVideoStatus(String vid, String format){
        return TVKFactoryManager.getPlayManager().getOfflineRecordVinfo(vid, format);
    }

    @Override
    public int getRecordDuration(String vid, String format){
        // The duration is read only for items the play manager reports as offline records; any
        // other item reports 0.
        if(TVKFactoryManager.getPlayManager().isOfflineRecord(vid, format)){
            return TVKFactoryManager.getPlayManager().getRecordDuration(vid, format);
        }

        return 0;
    }
}
