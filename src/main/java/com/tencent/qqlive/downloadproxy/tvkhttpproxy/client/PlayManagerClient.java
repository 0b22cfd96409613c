/*
 * Implements PlayManagerApi by forwarding each call to an ITVKPlayManagerAIDL remote interface.
 * Every method first checks that interface for null. It catches any Throwable from the call and
 * logs it, returning a fixed default (false, empty string, null, 0 or nothing) instead of
 * propagating. The constructor sends the device play capacity level through setUserData.
 * setUserData also copies non-null entries into the process-wide ProxyConfig.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.client;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.ProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.qqlive.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayManagerClient implements PlayManagerApi {
    /**
     * Never reassigned after construction; a null value means every method logs and returns its
     * default.
     */
    private ITVKPlayManagerAIDL playManager = null;

    public PlayManagerClient(ITVKPlayManagerAIDL playManagerAidl) {
        this.playManager = playManagerAidl;
        // With a null interface the capacity level is not sent, because setUserData would only log
        // and return.
        if (playManagerAidl == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "playManagerAIDL is null");
            return;
        }
        int playCapacityLevel = DeviceUtils.getPlayCapacityLevel();
        Map<String, Object> hashMap = new HashMap<>();
        // Stored as a decimal string, e.g. level 3 becomes "3", so both the remote side and
        // ProxyConfig receive a String.
        hashMap.put("play_capacity_level", Integer.toString(playCapacityLevel));
        setUserData(hashMap);
    }

    @Override
    public boolean isOfflineRecord(String vid, String format) {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            return false;
        }
        try {
            // A remote failure, such as a dead binder, is caught below and reported as not
            // recorded.
            return this.playManager.isRecorded(vid, format);
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isOfflineRecord exception:");
            stringBuilder.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
            return false;
        }
    }

    @Override
    public String getOfflineRecordVinfo(String vid, String format) {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            // Returns an empty string when unavailable or on failure, whereas getCurrentVersion
            // returns null in the same cases.
            return "";
        }
        try {
            return this.playManager.getRecordValue(vid, format);
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getOfflineRecordVinfo exception:");
            stringBuilder.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
            return "";
        }
    }

    @Override
    public String getCurrentVersion() {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            // Callers must handle null: both the unbound case and a failed call return null rather
            // than an empty string.
            return null;
        }
        try {
            return this.playManager.getCurrentVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getCurrentVersion exception:");
            stringBuilder.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
            return null;
        }
    }

    @Override
    public int getRecordDuration(String vid, String format) {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            // 0 is also returned for unbound or failed calls, so callers cannot tell those apart
            // from a real zero duration.
            return 0;
        }
        try {
            return this.playManager.getRecordDuration(vid, format);
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getRecordDuration exception:");
            stringBuilder.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
            return 0;
        }
    }

    @Override
    public void pushEvent(int event) {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            return;
        }
        try {
            // Failures are logged and swallowed; the caller gets no signal that the event was not
            // delivered.
            this.playManager.pushEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("pushEvent exception:");
            stringBuilder.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
        }
    }

    @Override
    public void setUserData(Map<String, Object> map) {
        if (this.playManager == null) {
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", "mPlayManagerAIDL is null");
            return;
        }
        try {
            // The full map, including entries with null values, goes to the remote side first; if
            // this call throws, the outer catch skips the local copy entirely.
            this.playManager.setUserData(map);
            // A null or empty map is only forwarded to the remote side, with nothing copied
            // locally.
            if (map != null) {
                if (map.size() != 0) {
                    try {
                        // Mirror the user data into the local config as well
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            // Entries with null values are left out of ProxyConfig, even though
                            // the remote side received them.
                            if (!(entry == null || entry.getValue() == null)) {
                                // A try around each entry means one rejected key does not stop the
                                // remaining entries from being copied.
                                try {
                                    ProxyConfig.getInstance().putParam(entry.getKey(), entry.getValue());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Reached only if iterating the map itself throws, because per-entry
                        // failures are caught inside the loop.
                        e.printStackTrace();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("setUserData exception:");
                        stringBuilder.append(e.toString());
                        DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder.toString());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("setUserData exception:");
            stringBuilder2.append(e.toString());
            DownloadUtils.logMessage("TVKPlayManager.java", 0, 6, "downloadProxy", stringBuilder2.toString());
        }
    }
}
