/*
 * Holds the state of one download as plain fields, exposed through IVBDownloadRecord getters and
 * plain setters. getFileName derives the resource name from the download type and the vid, format
 * and key fields. toXml writes every field into one JSON object, despite its name, and loadXml
 * reads such text back onto an existing instance. The nested params and extraInfo maps are
 * converted to and from JSON objects, with every value turned into a string.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 离线下载记录: one downloaded (or downloading) video, as the record database keeps it. The
 * database stores it as one text column (toXml / loadXml).
 */
public class OfflineDownloadRecord implements IVBDownloadRecord {
    /** One MP4 clip of a download in clips; the record keeps none. */
    public static class ClipInfo {
        public ClipInfo(int idx, String keyid, long size, String cmd5) {
        }
    }

    /**
     * String fields start out as "", so getFileName and toXml do not see null unless a setter was
     * given null.
     */
    private String globalId = "";
    private String coverId = "";
    private String storage = "";
    private int encrypt;
    private long currentSize;
    private long fileSize;
    private long playDuration;
    private long downloadDuration;
    private long createTimestamp;
    /**
     * Selects the form getFileName returns. It is 0 until set or loaded, and 0 falls through to
     * the stored fileName.
     */
    private int downloadType;
    private int fsType;
    private int accelerateSpeed;
    private int isP2p;
    private int extendErrorCode;
    private String recordId = "";
    /**
     * Kept as a boolean; setCharge takes an int, and any nonzero value counts as true.
     */
    private boolean charge;
    private String vid = "";
    private String moduleId = "";
    private String format = "";
    private int errorCode;
    private String keyId = "";
    private int postfix;
    private int bitrate;
    private int duration;
    private int state;
    private int recordType;
    private String actualFormat = "";
    private int canPlayTsCount;
    private String imageUrl = "";
    private String videoPath = "";
    private String videoName = "";
    private String episodeName = "";
    private String episodeUrl = "";
    private boolean drm;
    private String formatId = "";
    /**
     * Returned by getFileName only for download types other than 1, 2 and 3. It has no setter here
     * and is changed only by loadXml.
     */
    private String fileName = "";
    private String filePrefix = "";
    private int mediaType;
    /**
     * Null until setParams or loadXml assigns it; the map given is kept as is, not copied.
     */
    private Map<String, String> params;
    /**
     * Written by both setExtraInfo and setVinfoParams, so whichever is called last wins.
     */
    private Map<String, String> extraInfo;
    /**
     * Written by both setLastModifiedTime and setElapsedTime.
     */
    private long lastModifiedTime;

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

    @Override
    public String getFormatId() {
        return formatId;
    }

    /**
     * The transport's resource id, as DownloadUtils.buildFileKey makes it for the download type the
     * video info gave: 1 MP4, 2 HLS, 3 MP4 in clips; before that, none.
     */
    public String getFileName() {
        // With vid "v1": type 1 with format "mp4" gives "v1.mp4". Type 2 with an empty keyId and
        // formatId "10" gives "v1.10.hls", while keyId "k9" gives "k9.hls". Type 3 uses
        // actualFormat, or format when actualFormat is empty. keyId and actualFormat must not be
        // null here, because isEmpty is called on them.
        switch (downloadType) {
            case 1:
                return vid + "." + format;
            case 2:
                return keyId.isEmpty() ? vid + "." + formatId + ".hls" : keyId + ".hls";
            case 3:
                return vid + "." + (actualFormat.isEmpty() ? format : actualFormat);
            default:
                return fileName;
        }
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void addClipInfo(ClipInfo clipInfo) {
    }

    /** Extra task properties handed to the transport; none are attached here. */
    public Map<String, Object> getAttachments() {
        return Collections.emptyMap();
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getMediaType() {
        return mediaType;
    }

    public Map<String, String> getParams() {
        // Returns the stored map itself, so changes made by a caller are seen by this record and
        // by toXml.
        return params;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setAccelerateSpeed(int accelerateSpeed) {
        this.accelerateSpeed = accelerateSpeed;
    }

    public void setActualFormat(String actualFormat) {
        this.actualFormat = actualFormat;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCharge(int charge) {
        // For example, 1 and -1 both store true, and only 0 stores false.
        this.charge = charge != 0;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setVinfoParams(Map<String, String> vinfoParams) {
        // Writes the same field as setExtraInfo.
        this.extraInfo = vinfoParams;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setElapsedTime(long value) {
        // Writes the same field as setLastModifiedTime.
        this.lastModifiedTime = value;
    }

    /** Every field, as the database keeps it. */
    public String toXml() {
        // Every key matches its field name, which is what loadXml looks up; numbers and booleans
        // are stored as JSON numbers and booleans, not as text.
        JSONObject json = new JSONObject();
        try {
            json.put("globalId", globalId);
            json.put("coverId", coverId);
            json.put("storage", storage);
            json.put("encrypt", encrypt);
            json.put("currentSize", currentSize);
            json.put("fileSize", fileSize);
            json.put("playDuration", playDuration);
            json.put("downloadDuration", downloadDuration);
            json.put("createTimestamp", createTimestamp);
            json.put("downloadType", downloadType);
            json.put("fsType", fsType);
            json.put("accelerateSpeed", accelerateSpeed);
            json.put("isP2p", isP2p);
            json.put("extendErrorCode", extendErrorCode);
            json.put("recordId", recordId);
            json.put("charge", charge);
            json.put("vid", vid);
            json.put("moduleId", moduleId);
            json.put("format", format);
            json.put("errorCode", errorCode);
            json.put("keyId", keyId);
            json.put("postfix", postfix);
            json.put("bitrate", bitrate);
            json.put("duration", duration);
            json.put("state", state);
            json.put("recordType", recordType);
            json.put("actualFormat", actualFormat);
            json.put("canPlayTsCount", canPlayTsCount);
            json.put("imageUrl", imageUrl);
            json.put("videoPath", videoPath);
            json.put("videoName", videoName);
            json.put("episodeName", episodeName);
            json.put("episodeUrl", episodeUrl);
            json.put("drm", drm);
            json.put("formatId", formatId);
            json.put("fileName", fileName);
            json.put("filePrefix", filePrefix);
            json.put("mediaType", mediaType);
            // JSONObject.put with a null value removes the key, so a null map leaves no "params"
            // or "extraInfo" key, and loadXml then reads it back as null.
            json.put("params", params == null ? null : new JSONObject(params));
            json.put("extraInfo", extraInfo == null ? null : new JSONObject(extraInfo));
            json.put("lastModifiedTime", lastModifiedTime);
        } catch (Exception e) {
            // put declares the checked JSONException, so any such failure is rethrown unchecked
            // and toXml never returns partial text.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads what toXml wrote; fields it lacks keep their values. */
    public void loadXml(String text) {
        // Null or empty text leaves the record untouched.
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            // Malformed text throws here, before any field is assigned, so the record keeps every
            // value it had.
            JSONObject json = new JSONObject(text);
            // Each opt call falls back to the current value when the key is absent, so text from a
            // record with fewer keys overwrites only the fields it names.
            globalId = json.optString("globalId", globalId);
            coverId = json.optString("coverId", coverId);
            storage = json.optString("storage", storage);
            encrypt = json.optInt("encrypt", encrypt);
            currentSize = json.optLong("currentSize", currentSize);
            fileSize = json.optLong("fileSize", fileSize);
            playDuration = json.optLong("playDuration", playDuration);
            downloadDuration = json.optLong("downloadDuration", downloadDuration);
            createTimestamp = json.optLong("createTimestamp", createTimestamp);
            downloadType = json.optInt("downloadType", downloadType);
            fsType = json.optInt("fsType", fsType);
            accelerateSpeed = json.optInt("accelerateSpeed", accelerateSpeed);
            isP2p = json.optInt("isP2p", isP2p);
            extendErrorCode = json.optInt("extendErrorCode", extendErrorCode);
            recordId = json.optString("recordId", recordId);
            charge = json.optBoolean("charge", charge);
            vid = json.optString("vid", vid);
            moduleId = json.optString("moduleId", moduleId);
            format = json.optString("format", format);
            errorCode = json.optInt("errorCode", errorCode);
            keyId = json.optString("keyId", keyId);
            postfix = json.optInt("postfix", postfix);
            bitrate = json.optInt("bitrate", bitrate);
            duration = json.optInt("duration", duration);
            state = json.optInt("state", state);
            recordType = json.optInt("recordType", recordType);
            actualFormat = json.optString("actualFormat", actualFormat);
            canPlayTsCount = json.optInt("canPlayTsCount", canPlayTsCount);
            imageUrl = json.optString("imageUrl", imageUrl);
            videoPath = json.optString("videoPath", videoPath);
            videoName = json.optString("videoName", videoName);
            episodeName = json.optString("episodeName", episodeName);
            episodeUrl = json.optString("episodeUrl", episodeUrl);
            drm = json.optBoolean("drm", drm);
            formatId = json.optString("formatId", formatId);
            fileName = json.optString("fileName", fileName);
            filePrefix = json.optString("filePrefix", filePrefix);
            mediaType = json.optInt("mediaType", mediaType);
            // Unlike the other fields, the two maps are always reassigned: a missing key, or one
            // that is not a JSON object, sets them to null. For example, text without "params"
            // clears params.
            params = toMap(json.optJSONObject("params"));
            extraInfo = toMap(json.optJSONObject("extraInfo"));
            lastModifiedTime = json.optLong("lastModifiedTime", lastModifiedTime);
        } catch (Exception e) {
            // an unreadable row keeps the defaults
        }
    }

    /**
     * Returns null for a null object. Otherwise every value becomes a string through optString, so
     * {"a":1,"b":true} gives {"a":"1","b":"true"}, and a nested object becomes its JSON text.
     */
    private static Map<String, String> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON object keys are unique, so no entry is overwritten and the map has exactly as
            // many entries as the object.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
