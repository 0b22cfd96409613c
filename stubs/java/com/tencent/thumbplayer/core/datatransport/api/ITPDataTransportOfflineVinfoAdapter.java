/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

/** The app's answers about its offline records, which the transport asks when it plays one. */
public interface ITPDataTransportOfflineVinfoAdapter {
    String checkVideoStatus(String vid, String format);

    int getRecordDuration(String vid, String format);
}
