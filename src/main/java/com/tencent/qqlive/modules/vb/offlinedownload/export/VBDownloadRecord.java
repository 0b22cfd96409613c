/*
 * Holds every value of an IVBDownloadRecord in its own fields, so a copy made by
 * fromIVBDownloadRecord no longer follows its source and later changes there are not seen here.
 * There are no setters, and the fields are package-private, so only code in this package can
 * change them after the copy. A record built with new has empty strings, zeros and false. A copied
 * record holds exactly what the source's getters returned at that moment, nulls included.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

/**
 * 下载记录: a copy of a record the download service returns, handed to the kit.
 */
public class VBDownloadRecord implements IVBDownloadRecord {
    /**
     * Every String field starts as "", so a record made with new returns no nulls, but
     * fromIVBDownloadRecord overwrites each field with the source's value.
     */
    String globalId = "";
    String coverId = "";
    String storage = "";
    int encrypt;
    long currentSize;
    long fileSize;
    long playDuration;
    long downloadDuration;
    long createTimestamp;
    int downloadType;
    int fsType;
    int accelerateSpeed;
    int isP2p;
    int extendErrorCode;
    String recordId = "";
    boolean charge;
    String vid = "";
    String moduleId = "";
    String format = "";
    int errorCode;
    String keyId = "";
    int postfix;
    int bitrate;
    /**
     * duration is an int kept apart from the long playDuration, and neither is computed from the
     * other.
     */
    int duration;
    int state;
    int recordType;
    String actualFormat = "";
    int canPlayTsCount;
    String imageUrl = "";
    String videoPath = "";
    String videoName = "";
    String episodeName = "";
    String episodeUrl = "";
    boolean drm;
    String formatId = "";

    /**
     * Reads each of the interface's getters once, in field order, and stores the result. A null
     * record throws NullPointerException at the first read, before anything is returned.
     */
    public static VBDownloadRecord fromIVBDownloadRecord(IVBDownloadRecord record) {
        VBDownloadRecord copy = new VBDownloadRecord();
        copy.globalId = record.getGlobalId();
        copy.coverId = record.getCoverId();
        copy.storage = record.getStorage();
        copy.encrypt = record.getEncrypt();
        copy.currentSize = record.getCurrentSize();
        copy.fileSize = record.getFileSize();
        copy.playDuration = record.getPlayDuration();
        copy.downloadDuration = record.getDownloadDuration();
        copy.createTimestamp = record.getCreateTimestamp();
        copy.downloadType = record.getDownloadType();
        copy.fsType = record.getFsType();
        copy.accelerateSpeed = record.getAccelerateSpeed();
        copy.isP2p = record.getIsP2p();
        copy.extendErrorCode = record.getExtendErrorCode();
        copy.recordId = record.getRecordId();
        copy.charge = record.isCharge();
        copy.vid = record.getVid();
        copy.moduleId = record.getModuleId();
        copy.format = record.getFormat();
        copy.errorCode = record.getErrorCode();
        copy.keyId = record.getKeyId();
        copy.postfix = record.getPostfix();
        copy.bitrate = record.getBitrate();
        copy.duration = record.getDuration();
        copy.state = record.getState();
        copy.recordType = record.getRecordType();
        copy.actualFormat = record.getActualFormat();
        copy.canPlayTsCount = record.getCanPlayTsCount();
        // The source's getImageUr fills imageUrl, and this class's own getImageUr hands it back
        // under the same name.
        copy.imageUrl = record.getImageUr();
        copy.videoPath = record.getVideoPath();
        copy.videoName = record.getVideoName();
        copy.episodeName = record.getEpisodeName();
        copy.episodeUrl = record.getEpisodeUrl();
        copy.drm = record.isDrm();
        copy.formatId = record.getFormatId();
        return copy;
    }

    @Override
    public String getGlobalId() {
        return globalId;
    }

    @Override
    public String getCoverId() {
        return coverId;
    }

    @Override
    public String getStorage() {
        return storage;
    }

    @Override
    public int getEncrypt() {
        return encrypt;
    }

    @Override
    public long getCurrentSize() {
        // currentSize and fileSize are copied separately, so a progress ratio built from them
        // reflects the moment of the copy, not the live download.
        return currentSize;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public long getDownloadDuration() {
        return downloadDuration;
    }

    @Override
    public long getCreateTimestamp() {
        return createTimestamp;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public int getFsType() {
        return fsType;
    }

    @Override
    public int getAccelerateSpeed() {
        return accelerateSpeed;
    }

    @Override
    public int getIsP2p() {
        return isP2p;
    }

    @Override
    public int getExtendErrorCode() {
        return extendErrorCode;
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    @Override
    public boolean isCharge() {
        return charge;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String getFormat() {
        return format;
    }

    /**
     * errorCode and extendErrorCode come from separate getters into separate fields, and neither
     * is folded into the other.
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public int getPostfix() {
        return postfix;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Returned as the plain int copied from the source, with no mapping back to
     * VBDownloadParam.RecordType.
     */
    @Override
    public int getRecordType() {
        return recordType;
    }

    @Override
    public String getActualFormat() {
        return actualFormat;
    }

    @Override
    public int getCanPlayTsCount() {
        return canPlayTsCount;
    }

    @Override
    public String getImageUr() {
        return imageUrl;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String getVideoName() {
        return videoName;
    }

    @Override
    public String getEpisodeName() {
        return episodeName;
    }

    @Override
    public String getEpisodeUrl() {
        return episodeUrl;
    }

    @Override
    public boolean isDrm() {
        return drm;
    }

    /**
     * formatId is the last value copied and is independent of format and actualFormat, since each
     * comes from its own getter.
     */
    @Override
    public String getFormatId() {
        return formatId;
    }

}
