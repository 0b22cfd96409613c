/*
 * Declares the play-manager operations: offline record lookups by vid and format, a version query,
 * event pushing and user data.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import java.util.Map;

public interface PlayManagerApi {
    boolean isOfflineRecord(String vid, String format);

    String getOfflineRecordVinfo(String vid, String format);

    String getCurrentVersion();

    int getRecordDuration(String vid, String format);

    void pushEvent(int event);

    void setUserData(Map<String, Object> map);
}
