/*
 * Holds what the player is asked to open: the video and collection ids, the play type, charge and
 * business flags, audio settings, an opaque extra object, report properties and six string maps
 * (config, extra request params, ad params, ad report info, ad request params, proxy extras).
 * Setters replace the scalar fields outright. The maps are created once and are final, so each
 * getter returns the live map and writes through it change this object. A new instance starts with
 * empty ids, play type 2 and an empty TVKProperties.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频信息: what the player is asked to open.
 */
public class TVKPlayerVideoInfo {
    /**
     * Empty rather than null by default, so a read before any set gets ""; the three-argument
     * constructor and setVid still store null if passed null.
     */
    private String vid = "";
    private String cid = "";
    /**
     * Default play type 2; TVKPlayerManager also sets this to 2 in place when it retries a
     * video-info request that failed for lack of an offline record on wifi.
     */
    private int playType = 2;
    private boolean needCharge;
    private int bizId;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private Object extraObject;
    private TVKAudioAttributes audioAttributes;
    private TVKAudioPreferredDevice audioPreferredDevice;
    /**
     * Starts as an empty TVKProperties, but setReportInfoProperties may replace it with another
     * instance or with null.
     */
    private TVKProperties reportInfoProperties = new TVKProperties();
    /**
     * These maps are plain HashMaps: a null key and null values are allowed, a put with an
     * existing key overwrites, and there is no synchronization.
     */
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adParamsMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();

    public TVKPlayerVideoInfo() {
    }

    /**
     * Sets only these three fields; every other field keeps its default, and null ids are stored
     * as null rather than turned into "".
     */
    public TVKPlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public TVKAudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public void setAudioAttributes(TVKAudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public TVKAudioPreferredDevice getAudioPreferredDevice() {
        return audioPreferredDevice;
    }

    public void setAudioPreferredDevice(TVKAudioPreferredDevice audioPreferredDevice) {
        this.audioPreferredDevice = audioPreferredDevice;
    }

    public TVKProperties getReportInfoProperties() {
        return reportInfoProperties;
    }

    public void setReportInfoProperties(TVKProperties reportInfoProperties) {
        this.reportInfoProperties = reportInfoProperties;
    }

    /**
     * Returns the live map, not a copy, so callers' changes show here.
     */
    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    public boolean configMapContainsKey(String key) {
        return configMap.containsKey(key);
    }

    /**
     * Falls back to defaultValue both when the key is absent and when it maps to null; e.g. after
     * addConfigMap("k", null) this returns defaultValue.
     */
    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    /**
     * Same fallback as getConfigMapValue: an absent key or a null value yields defaultValue.
     */
    public String getExtraRequestParamValue(String key, String defaultValue) {
        String value = extraRequestParamsMap.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getAdParamsMap() {
        return adParamsMap;
    }

    /**
     * Merges into the ad params, where incoming values overwrite existing keys; a null map is
     * skipped rather than throwing.
     */
    public void addAdParamsMap(Map<String, String> map) {
        if (map != null) {
            adParamsMap.putAll(map);
        }
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    /**
     * Same merge rule as addAdParamsMap: incoming keys win and null is a no-op.
     */
    public void addAdReportInfoMap(Map<String, String> map) {
        if (map != null) {
            adReportInfoMap.putAll(map);
        }
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    /**
     * Unlike the two ad maps above, this one is filled one entry at a time.
     */
    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }
}
