/*
 * vid, format and charge are fixed by the constructor, while drm, globalId, record type and the
 * extra request parameters can be set afterwards. The video config map has no setter and is filled
 * through the map its getter returns.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载参数: the video to download, its format and charge flag, where to keep it and the
 * parameters of its video-info request.
 */
public class VBDownloadParam {
    /**
     * Each constant carries the code that getRecordType hands out, so callers see 1 or 2 rather
     * than the ordinal 0 or 1.
     */
    public enum RecordType {
        RECORD_TYPE_ENUM_NORMAL(1), RECORD_TYPE_ENUM_PREPARATION(2);

        public final int code;

        RecordType(int code) {
            this.code = code;
        }
    }

    private final String vid;
    private final String format;
    private final boolean charge;
    private boolean drm;
    private String globalId = "";
    /**
     * Defaults to normal, so a param never given a type reports code 1.
     */
    private RecordType recordType = RecordType.RECORD_TYPE_ENUM_NORMAL;
    private Map<String, String> requestExtParamMap = new HashMap<>();
    private final Map<String, String> videoConfigMap = new HashMap<>();

    public VBDownloadParam(String vid, String format, boolean charge) {
        this.vid = vid;
        this.format = format;
        this.charge = charge;
    }

    public String getVid() {
        return vid;
    }

    public String getFormat() {
        return format;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    /**
     * 1 for a normal record, 2 for a preparation record.
     */
    public int getRecordType() {
        return recordType.code;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public Map<String, String> getRequestExtParamMap() {
        return requestExtParamMap;
    }

    public void setRequestExtParamMap(Map<String, String> map) {
        // Keeps a copy, so if the caller changes its own map afterwards, nothing changes here. A
        // null argument becomes an empty map, so getRequestExtParamMap never returns null.
        requestExtParamMap = map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }

    public Map<String, String> getVideoConfigMap() {
        return videoConfigMap;
    }
}
