/*
 * Contract for a play manager that answers offline-record questions keyed by vid and format and
 * takes events, user data and version queries.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner;

import java.util.Map;

public interface ITVKPlayManager {
    String getOfflineRecordVinfo(String vid, String format);
    int getRecordDuration(String vid, String format);
    boolean isOfflineRecord(String vid, String format);
    void pushEvent(int event);

    void setUserData(Map<String, Object> map);

    String getCurrentVersion();

}
