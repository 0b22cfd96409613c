/*
 * Mutable parameters for one download or recording task. fileName, videoId and vip are fixed by
 * the constructor; the rest is set through setters before the object is passed on. recordType is
 * kept as an int code rather than the enum, 1 for normal and 2 for preparation, with 1 as the
 * default.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import java.util.HashMap;
import java.util.Map;

public class TVKDownloadParam {

    public enum RecordType {
        RECORD_TYPE_ENUM_NORMAL,
        RECORD_TYPE_ENUM_PREPARATION,
    }

    private boolean autoRecord = false;

    /*
    自己指定存储路径
     */
    private String storagePath = "";

    /*
    录制类型:原画/预缓冲
     */
    private int recordType = 1;


    /*
    指定文件命名
     */
    private String fileName;

    /*
    vid
     */
    private String videoId;

    /*
    是否是VIP用户
     */
    private boolean vip;

    /**
     * Starts as an empty map; setExtraParams replaces it and can set it to null.
     */
    private Map<String, String> extraParams;

    private Map<String, Object> userData;

    public TVKDownloadParam(String fileName, String videoId, boolean vip) {
        this.fileName = fileName;
        this.videoId = videoId;
        this.vip = vip;
        extraParams = new HashMap<>();
        userData = new HashMap<>();
    }

    /**
     * Has no default and stays null until setHeaders is called.
     */
    private Map<String, String> headers;

    public Map<String, Object> getUserData() {
        // Guards against null. The map returned is the live field, so entries the caller adds are
        // kept.
        if (userData == null) {
            userData = new HashMap<String, Object>();
        }
        return userData;
    }

    public void setRecordType(RecordType recordType) {
        // Maps the enum to the int code returned by getRecordType; a null argument makes the
        // switch throw NullPointerException.
        switch (recordType) {
            case RECORD_TYPE_ENUM_NORMAL: {
                this.recordType = 1;
                break;
            }
            case RECORD_TYPE_ENUM_PREPARATION: {
                this.recordType = 2;
                break;
            }
        }
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public int getRecordType() {
        return recordType;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }
}
