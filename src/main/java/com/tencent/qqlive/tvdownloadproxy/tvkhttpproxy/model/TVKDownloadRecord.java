/*
 * Holds one download record's values behind the ITVKDownloadRecord getters. The constructor passes
 * the record ID, vid and format byte arrays through C.a and stores the other arguments as given.
 * After construction only the extended error code can change, through setExtendErrorCode, and the
 * acceleration speed the interface asks for is always 0.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.model;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.utils.C;

public class TVKDownloadRecord implements ITVKDownloadRecord {
    private String recordId;
    private String vid;
    private String format;
    private int state;
    /**
     * Total size of the download, read back through getFileSize; currentFileSize below is read
     * through getCurrentSize.
     */
    private long totalFileSize;
    private int errorCode;
    private int duration;
    private long currentFileSize;
    private boolean isCharge;
    private boolean isDrm;
    private long playDuration;
    /**
     * The constructor takes no value for this and sets it to 0; only setExtendErrorCode changes it
     * afterwards.
     */
    private int extendErrorCode;
    private int downloadType;

    /**
     * The three identifiers arrive as byte arrays and are stored as whatever Strings C.a returns
     * for them.
     */
    public TVKDownloadRecord(byte[] recordId, byte[] vid, byte[] format, int state, long totalFileSize, int errorCode, int duration, long currentFileSize, boolean isCharge, boolean isDrm, long playDuration, int downloadType) {
        this.recordId = C.a(recordId);
        this.vid = C.a(vid);
        this.format = C.a(format);
        this.state = state;
        this.totalFileSize = totalFileSize;
        this.errorCode = errorCode;
        this.duration = duration;
        this.currentFileSize = currentFileSize;
        this.isCharge = isCharge;
        this.isDrm = isDrm;
        this.playDuration = playDuration;
        this.downloadType = downloadType;
        this.extendErrorCode = 0;
    }

    @Override
    public long getCurrentSize() {
        return currentFileSize;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
         * 下载记录的扩展错误类型
         */
    @Override
    public int getExtendErrorCode() {
        return extendErrorCode;
    }

    @Override
    public long getFileSize() {
        return totalFileSize;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public boolean isCharge() {
        return isCharge;
    }

    @Override
    public boolean isDrm() {
        return isDrm;
    }

    public void setExtendErrorCode(int extendErrorCode) {
            this.extendErrorCode = extendErrorCode;
        }

    /**
     * Returns a constant 0 whatever the record holds.
     */
    @Override
    public int getAccelerateSpeed() {
        return 0;
    }
}
