/*
 * Collects everything the host passes to open one video: ids, play type, charge flag, business id,
 * audio routing and seven string maps. Six of the maps are final and created with the object.
 * Their getters return the live map, so callers can fill them either through the add methods or
 * directly. The report map alone can be replaced, and its setter keeps it non-null. Config lookups
 * come in two forms: one returns a default and one returns null.
 */
package com.tencent.ktsdk.ktplayerkit.api.player.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频信息: what the host asks the player to open (vid, cid, play type, charge, request, ad,
 * report, config and proxy parameters, audio output).
 */
public class KTPlayerVideoInfo {
    private String vid = "";
    private String cid = "";
    private String pid = "";
    /**
     * Unless the host sets another value, the play type is 2.
     */
    private int playType = 2;
    private boolean needCharge;
    private int bizId;
    private Object extraObject;
    private KTPlayerAudioAttributes audioAttributes;
    private KtPlayerAudioPreferredDevice audioPreferredDevice;
    /**
     * Each final map is created once. A put through a getter changes the same map that the add
     * methods write to.
     */
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> adParamsMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    /**
     * This field is not final, so that `setReportInfoMap` can swap it.
     */
    private Map<String, String> reportInfoMap = new HashMap<>();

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public KTPlayerAudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public void setAudioAttributes(KTPlayerAudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public KtPlayerAudioPreferredDevice getAudioPreferredDevice() {
        return audioPreferredDevice;
    }

    public void setAudioPreferredDevice(KtPlayerAudioPreferredDevice audioPreferredDevice) {
        this.audioPreferredDevice = audioPreferredDevice;
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    /**
     * Returns this so calls can chain, e.g.
     * `info.addExtraRequestParamsMap("a","1").addExtraRequestParamsMap("b","2")`. A repeated key
     * replaces its earlier value.
     */
    public KTPlayerVideoInfo addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
        return this;
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }

    public Map<String, String> getAdParamsMap() {
        return adParamsMap;
    }

    /**
     * The ad params and ad report maps have no add method, so they are filled only through their
     * getters.
     */
    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    /**
     * `HashMap.get` gives null both for a missing key and for a key mapped to null, so
     * `addConfigMap("k", null)` followed by `getConfigMapValue("k", "d")` returns "d".
     */
    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A parameter the host added to the config map, or null.
     */
    public String getOtherParams(String key) {
        // This reads the same config map as `getConfigMapValue`, but without a default, so a
        // missing key returns null.
        return configMap.get(key);
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        // Null is replaced with a new empty map, so `getReportInfoMap` never returns null. A
        // non-null map is kept by reference, so later changes the caller makes to it show up here.
        this.reportInfoMap = reportInfoMap == null ? new HashMap<String, String>() : reportInfoMap;
    }

    @Override
    public String toString() {
        return "KTPlayerVideoInfo{vid=" + vid + ", cid=" + cid + ", playType=" + playType + "}";
    }
}
