/*
 * Caches VOD CGI video-info responses so a repeated request with the same parameters can be
 * answered without the network. Saving runs saveVideoInfo, canSaveVideoInfo, buildCacheKey and
 * storeVideoInfo, which writes the entity to the in-memory MemoryCache and to the on-disk
 * LocalCache under an MD5 key built from the request parameters. Reading runs getCacheVideoInfo:
 * it tries a single preload slot filled by cachePreloadInfo, applies track and network policy,
 * looks the key up in memory then on disk, and rejects entries whose DRM type or codec the
 * request's capability bits do not cover.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKNetworkUtils;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VodInfoCache {


    /**
     * Lazy holder: the JVM initialises InstanceHolder, creating the single VodInfoCache, only when
     * getInstance first reads it, and class initialisation makes this happen once even with
     * concurrent callers.
     */
    private static class InstanceHolder {
        private static VodInfoCache instance = new VodInfoCache();
    }

    public static VodInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    private boolean cacheEnabled = true;
    private final MemoryCache memoryCache;
    /**
     * Preload slot keyed by the vid parsed from previd; cachePreloadInfo clears it before each
     * put, and getPreloadVideoInfo accepts an entry only up to 30 seconds old.
     */
    private final ConcurrentHashMap<String, CacheEntry> preloadCache = new ConcurrentHashMap<>();


    /**
     * Empties the memory and disk tiers; the preload slot is cleared only inside the preload
     * methods.
     */
    public void clearCache() {
        TVKLogger.info("TVKPlayer", "clearCache");
        memoryCache.clear();
        LocalCache.get(TVKCommParams.getApplicationContext()).clear();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    private VodInfoCache() {
        memoryCache = new MemoryCache();;
    }

    /**
     * Counts as trial when exem is positive or st equals 8; canSaveVideoInfo refuses to cache such
     * responses.
     */
    private boolean isTrialVideo(TVKVideoInfo tvkVideoInfo) {
        return (tvkVideoInfo.getExem() > 0) || tvkVideoInfo.getSt() == 8;
    }

    /**
     * Returns a cached TVKVideoInfo or null. Checks run in order: preload slot, track policy,
     * mobile-network policy, memory then disk lookup, DRM and codec compatibility, then the XML
     * play-URL check; any failure or exception yields null.
     */
    public TVKVideoInfo getCacheVideoInfo(Map<String, String> paramMap, String str) {
        try {
            if (paramMap != null && !paramMap.isEmpty()) {
                // The preload entry is returned before the track, network, DRM and codec checks,
                // so none of them apply to it.
                TVKVideoInfo preloadVideoInfo = getPreloadVideoInfo(paramMap);
                if (preloadVideoInfo != null) {
                    return preloadVideoInfo;
                }
                // A request carrying a track parameter is served from cache only when
                // use_cgi_cache_audio_track is on; canSaveVideoInfo applies the same rule when
                // saving.
                if (paramMap.containsKey("track") && !TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_audio_track.getValue()) {
                    TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,多音轨，do not cache");
                    return null;
                } else if (!TVKNetworkUtils.isMobileNetwork() || TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_mobile_network.getValue()) {
                    // The key is built with a null video info, so its vid segment comes from the
                    // vid parameter or else from the vid parsed from previd.
                    TVKCgiCacheEntity cachedEntity = getCachedEntity(getCacheKey(paramMap, str));
                    if (cachedEntity == null) {
                        TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo, no cached.");
                        return null;
                    }
                    // Absent spvideo or drm parameters count as 0, which clears every capability
                    // bit, so any entry needing one of those bits is rejected.
                    int parseInt = paramMap.containsKey("spvideo") ? DisplayUtils.parseInt(paramMap.get("spvideo"), 0) : 0;
                    // Example: drm=8 with a cached drmType of 3 passes, but the same request
                    // against drmType 5 fails because bit 32 is clear.
                    if (!isDrmTypeSupported(paramMap.containsKey("drm") ? DisplayUtils.parseInt(paramMap.get("drm"), 0) : 0, cachedEntity.getDrmType()) || !isSpVideoCodecMatch(parseInt, cachedEntity.getVideoCodec(), cachedEntity.getHdr10EnHance())) {
                        return null;
                    }
                    TVKVideoInfo cachedVideoInfo = cachedEntity.getVideoInfo();
                    if (cachedVideoInfo != null) {
                        TVKCGIVideoInfo videoInfo = cachedVideoInfo.getCGIVideoInfo();
                        // Recomputes the CDN URL expiry on every hit as ct × 1000 ms past the
                        // current elapsedRealtime, e.g. ct=3600 at 10,000,000 gives 13,600,000; a
                        // missing CGI info gives 0.
                        cachedVideoInfo.setCdnUrlExpireTimeStamp(videoInfo == null ? 0 : (videoInfo.getCt() * 1000L) + SystemClock.elapsedRealtime());
                        // A play URL containing an XML declaration is returned only when TPMgr
                        // reports the self-developed player available; any other URL is returned
                        // directly.
                        if (cachedVideoInfo.getPlayUrl().contains("<?xml")) {
                            if (TPMgr.isSelfDevPlayerAvailable()) {
                                TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:use cache!");
                                return cachedVideoInfo;
                            } else {
                                TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:分片，自研不支持!");
                                return null;
                            }
                        } else {
                            TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:use cache!");
                            return cachedVideoInfo;
                        }
                    } else {
                        return null;
                    }
                } else {
                    TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,移动网络，do not cache");
                    return null;

                }

            } else {
                return null;
            }

        } catch (Throwable th) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo" + th.toString());
            return null;
        }
    }

    /**
     * Fills the preload slot only when previd is non-empty and play_data_preload is exactly "1";
     * the slot key is whatever getPreviousVid extracts, which may be empty.
     */
    public void cachePreloadInfo(Map<String, String> paramMap, TVKVideoInfo videoInfo) {
        String str = paramMap.get("previd");
        String str2 = paramMap.get("play_data_preload");
        if (!TextUtils.isEmpty(str) && TextUtils.equals(str2, "1")) {
            String prevVid = getPreviousVid(paramMap);
            CacheEntry entry = new CacheEntry(buildCacheEntity(videoInfo));
            // Clearing first replaces any earlier preload entry, so only the latest preloaded
            // response can be served.
            preloadCache.clear();
            preloadCache.put(prevVid, entry);
        }

    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * Renders one key segment; a missing or empty value is replaced by the key name, so absent drm
     * gives "drm=drm_" and spvideo "4" gives "spvideo=4_".
     */
    private static String buildKeyPart(String key, Map<String, String> map) {
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            value = key;
        }
        return key + "=" + value + '_';
    }


    /**
     * The vid parameter wins; otherwise the saved video info's vid when saving, or the vid parsed
     * from previd when reading with a null video info; if all are empty the literal "vid" is used.
     */
    private static String buildVidKeyPart(Map<String, String> paramsMap, TVKVideoInfo videoInfo) {

        String vid = paramsMap.get("vid");
        if (TextUtils.isEmpty(vid)) {
            if (videoInfo == null) {
                vid = getPreviousVid(paramsMap);
            } else {
                vid = videoInfo.getVid();
            }
        }

        if (TextUtils.isEmpty(vid)) {
            vid = "vid";
        }
        return "vid=" + vid + '_';
    }

    /**
     * Memory hits are tagged with cache type 2 on the cached TVKVideoInfo object itself; entries
     * lacking an entity or video info count as misses.
     */
    private TVKCgiCacheEntity getMemoryEntry(String key) {
        CacheEntry cacheEntry = memoryCache.getEntry(key);
        if (cacheEntry != null && cacheEntry.getEntity() != null && cacheEntry.getEntity().getVideoInfo() != null) {
            cacheEntry.getEntity().getVideoInfo().setVideoCgiCacheType(2);
            return cacheEntry.getEntity();
        } else {
            return null;
        }
    }

    /**
     * Parses previd as JSON and reads its action_args object, returning specify_vid, else
     * history_vid, else cid; e.g. {"action_args":{"history_vid":"abc"}} yields "abc". Missing
     * action_args or malformed JSON yields an empty string.
     */
    private static String getPreviousVid(Map<String, String> params) {
        String value = params.get("previd");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject optJSONObject = new JSONObject(value).optJSONObject("action_args");
                if (optJSONObject == null) {
                    return "";
                }

                String vid = optJSONObject.optString("specify_vid");
                if (TextUtils.isEmpty(vid)) {
                    vid = optJSONObject.optString("history_vid");
                    if (TextUtils.isEmpty(vid)) {
                        return optJSONObject.optString("cid");
                    }
                }
                return vid;
            } catch (JSONException e) {
                TVKLogger.info("TVKPlayer", "JSONException, preVid: " + value);
            }
        }

        return "";
    }

    /**
     * 缓存的视频编码及HDR10增强是否被spvideo能力支持
     */
    private boolean isSpVideoCodecMatch(int spvideo, int videoCodec, int hdr10EnHance) {
        // Codec 3 needs bit 4, hdr10EnHance 1 needs bit 128, and codec 4 needs bit 8; e.g.
        // spvideo=12 accepts codec 3 or 4 but rejects HDR10-enhanced entries.
        boolean match = true;
        TVKLogger.info("TVKPlayer", "spVideoMappingVideoCodec spvideo=" + spvideo + "; videoCodec=" + videoCodec + "; mHdr10EnHance" + hdr10EnHance);
        if ((spvideo & 4) == 0 && videoCodec == 3) {
            match = false;
        }
        if ((spvideo & 128) == 0 && hdr10EnHance == 1) {
            match = false;
        }
        if ((spvideo & 8) == 0 && videoCodec == 4) {
            return false;
        }
        return match;
    }

    /**
     * 是否匹配支持相应的加密方式
     */
    private boolean isDrmTypeSupported(int drm, int drmType) {
        // Each listed drmType needs its bit in the drm capability: 7 needs 128, 6 needs 64, 5
        // needs 32, 3 needs 8, 2 needs 4; any other drmType, including 0, is accepted.
        TVKLogger.info("TVKPlayer", "drmMappingDrmType drmCap=" + drm + "; drmType=" + drmType);
        if (drmType == 7 && (drm & 128) == 0) {
            return false;
        }
        if (drmType == 6 && (drm & 64) == 0) {
            return false;
        }
        if (drmType == 5 && (drm & 32) == 0) {
            return false;
        }
        if (drmType == 3 && (drm & 8) == 0) {
            return false;
        }
        return drmType != 2 || (drm & 4) != 0;
    }

    /**
     * Checks run in order (track policy and track pay limit, trial, pAd list, cached flag 0,
     * ticket check, mobile network) and the first failure logs its reason and returns false.
     */
    private boolean canSaveVideoInfo(final Map<String, String> map, TVKVideoInfo tvkVideoInfo) {
        if (map.containsKey("track")) {
            if (!TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_audio_track.getValue()) {
                TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,多音轨，no cache");
                return false;
            }
            String track = map.get("track");
            if (isTrackPayLimited(tvkVideoInfo, track)) {
                TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,多音轨 [" + track + "] pay limit，no cache");
                return false;
            }
        }
        if (isTrialVideo(tvkVideoInfo)) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,试看，no cache");
            return false;
        } else if (hasAd(tvkVideoInfo)) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, has pAd，no cache");
            return false;
        } else if (tvkVideoInfo.getCached() == 0) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, cached == 0，no cache");
            return false;
        } else if (needCheckTicket(tvkVideoInfo)) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, need check ticket，no cache");
            return false;
        } else if(!TVKNetworkUtils.isMobileNetwork()||TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_mobile_network.getValue()){
            return  true;
        }else {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,移动网络，no cache");
            return false;
        }


    }

    /**
     * True only when passInfo is JSON whose freereason equals "1018"; empty or malformed passInfo
     * means no ticket check.
     */
    private static boolean needCheckTicket(final TVKVideoInfo videoInfo) {
        final String passInfo = videoInfo.getPassInfo();
        if (TextUtils.isEmpty(passInfo)) {
            return false;
        } else {
            try {
                return TextUtils.equals(new JSONObject(passInfo).optString("freereason"), "1018");
            } catch (JSONException e) {
                TVKLogger.warn("TVKPlayer", "isNeedCheckTicket JSONException: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * True only for a non-empty pAd list; null ad info or a null list means no ads.
     */
    private static boolean hasAd(TVKVideoInfo videoInfo) {
        return videoInfo.getAdInfo() != null && videoInfo.getAdInfo().getPAdInfoList() != null && !videoInfo.getAdInfo().getPAdInfoList().isEmpty();
    }

    /**
     * Saves only when paramMap is non-empty, canSaveVideoInfo allows it and a key is built; the
     * lookup must pass the same cookie str or the keys differ. Errors are logged and swallowed.
     */
    public void saveVideoInfo(String str, Map<String, String> paramMap, TVKVideoInfo tvkVideoInfo) {
        try {
            if (paramMap != null && !paramMap.isEmpty()) {
                if (!canSaveVideoInfo(paramMap, tvkVideoInfo)) {
                    return;
                }
                String buildCacheKey = buildCacheKey(paramMap, str, tvkVideoInfo);
                if (TextUtils.isEmpty(buildCacheKey)) {
                    TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,getCacheKey failed.");
                    return;
                }
                storeVideoInfo(buildCacheKey, tvkVideoInfo);
                TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, key:" + buildCacheKey);
            }
        } catch (Throwable th) {
            TVKLogger.error("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo" + th.toString());
        }

    }

    /**
     * @return 音轨是否有付费限制
     */
    private static boolean isTrackPayLimited(final TVKVideoInfo tvkVideoInfo, final String track) {
        // Only the first audio track whose name equals the requested track decides: a non-negative
        // pre-play time means limited; unknown tracks, null lists and null arguments are not
        // limited.
        if (tvkVideoInfo == null || track == null) {
            return false;
        }
        List<TVKNetVideoInfo.AudioTrackInfo> audioTrackInfos = tvkVideoInfo.getAudioTrackList();
        if (audioTrackInfos == null) {
            return false;
        }
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : audioTrackInfos) {
            if (audioTrackInfo != null && TextUtils.equals(audioTrackInfo.getAudioTrack(), track)) {
                return audioTrackInfo.getAudioPrePlayTime() >= 0;
            }
        }
        return false;
    }

    /**
     * Memory is written before disk, and both tiers receive the same entity under the same key.
     */
    private void storeVideoInfo(String key, TVKVideoInfo videoInfo) {
        TVKCgiCacheEntity cacheEntity = buildCacheEntity(videoInfo);
        saveToMemory(key, cacheEntity);
        putToDisk(key, cacheEntity);
    }

    /**
     * Copies drm, video codec and hdr10EnHance from the current definition into the entity, so a
     * lookup can check them against capability bits without opening the video info.
     */
    private static TVKCgiCacheEntity buildCacheEntity(TVKVideoInfo videoInfo) {
        TVKCgiCacheEntity cacheEntity = new TVKCgiCacheEntity();
        cacheEntity.setVideoInfo(videoInfo);
        cacheEntity.setDrmType(videoInfo.getCurDefinition().getDrm());
        cacheEntity.setVideoCodec(videoInfo.getCurDefinition().getVideoCodec());
        cacheEntity.setHdr10EnHance(videoInfo.getCurDefinition().getHdr10EnHance());
        return cacheEntity;
    }

    private void saveToMemory(String key, TVKCgiCacheEntity entity) {
        CacheEntry entry = new CacheEntry(entity);
        memoryCache.putEntry(key, entry);
    }

    private void putToDisk(String key, TVKCgiCacheEntity entity) {
        LocalCache localCache = LocalCache.get(TVKCommParams.getApplicationContext());
        // The disk lifetime uses the same cgi_cache_save_time_for_vod value that MemoryCache uses
        // for freshness.
        localCache.put(key, entity,
                TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue());
    }

    /**
     * A disk hit is returned without being copied back into memory.
     */
    private TVKCgiCacheEntity getCachedEntity(String key) {
        TVKCgiCacheEntity entity = getMemoryEntry(key);
        if (entity != null) {
            TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:use cache from memory!");
            return entity;
        }
        return getFromDisk(key);
    }

    /**
     * Disk hits are tagged with cache type 1; a missing key or an entity without video info gives
     * null.
     */
    private TVKCgiCacheEntity getFromDisk(String key) {
        LocalCache localCache = LocalCache.get(TVKCommParams.getApplicationContext());
        TVKCgiCacheEntity cachedEntity = (TVKCgiCacheEntity) localCache.getAsObject(key);
        if (cachedEntity != null && cachedEntity.getVideoInfo() != null) {
            cachedEntity.getVideoInfo().setVideoCgiCacheType(1);
            return cachedEntity;
        }
        return null;
    }

    /**
     * Concatenates the vid segment and thirty parameter segments in fixed order, then cookie and
     * scene only when non-empty, and returns the MD5 of the whole string. Changing the order or
     * the set of parameters changes every key, so earlier entries, disk ones included, stop
     * matching.
     */
    private static String buildCacheKey(Map<String, String> params, String cookie, TVKVideoInfo videoInfo) {
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append(buildVidKeyPart(params, videoInfo));
        keyBuffer.append(buildKeyPart("spaudio", params));
        keyBuffer.append(buildKeyPart("spvideo", params));
        keyBuffer.append(buildKeyPart("spwm", params));
        keyBuffer.append(buildKeyPart("defnpayver", params));
        keyBuffer.append(buildKeyPart("hevclv", params));
        keyBuffer.append(buildKeyPart("sdtfrom", params));
        keyBuffer.append(buildKeyPart("platform", params));
        keyBuffer.append(buildKeyPart("ipstack", params));
        keyBuffer.append(buildKeyPart("newplatform", params));
        keyBuffer.append(buildKeyPart("drm", params));
        keyBuffer.append(buildKeyPart("spau", params));
        keyBuffer.append(buildKeyPart("defn", params));
        keyBuffer.append(buildKeyPart("encryptVer", params));
        keyBuffer.append(buildKeyPart("dtype", params));
        keyBuffer.append(buildKeyPart("clip", params));
        keyBuffer.append(buildKeyPart("newnettype", params));
        keyBuffer.append(buildKeyPart("spsrt", params));
        keyBuffer.append(buildKeyPart("fp2p", params));
        keyBuffer.append(buildKeyPart("sphls", params));
        keyBuffer.append(buildKeyPart("openid", params));
        keyBuffer.append(buildKeyPart("access_token", params));
        keyBuffer.append(buildKeyPart("pf", params));
        keyBuffer.append(buildKeyPart("oauth_consumer_key", params));
        keyBuffer.append(buildKeyPart("track", params));
        keyBuffer.append(buildKeyPart("atime", params));
        keyBuffer.append(buildKeyPart("spadseg", params));
        keyBuffer.append(buildKeyPart("spm3u8tag", params));
        keyBuffer.append(buildKeyPart("srccontenid", params));
        keyBuffer.append(buildKeyPart("appctrl", params));
        keyBuffer.append(buildKeyPart("spvfps", params));

        // Cookie comes from the separate str argument, not the map, so it is written through
        // buildKeyPair.
        if (!TextUtils.isEmpty(cookie)) {
            keyBuffer.append(buildKeyPair("cookie", cookie));
        }
        if (!TextUtils.isEmpty(params.get("scene"))) {
            keyBuffer.append(buildKeyPart("scene", params));
        }

        // 原始key包含access_token、cookie等敏感信息，只记录md5
        String keyMd5 = DisplayUtils.md5(keyBuffer.toString());
        TVKLogger.info("TVKPlayer", "TVKVideoInfoCache:getCacheKey, md5:" + keyMd5);
        return keyMd5;
    }

    private String getCacheKey(Map<String, String> params, String cookie) {
        return buildCacheKey(params, cookie, null);
    }

    private static String buildKeyPair(String key, String value) {
        return key + "=" + value + '_';
    }

    /**
     * Serves the slot when previd resolves to the slot key and the entry is 0 to 30 seconds old.
     * Without play_data_preload "1" a hit empties the slot, so one preloaded response serves one
     * play; a too-old entry is dropped, and a key mismatch leaves the slot as is.
     */
    private TVKVideoInfo getPreloadVideoInfo(final Map<String, String> paramMap) {
        if (preloadCache.isEmpty())
            return null;
        String previd = paramMap.get("previd");
        if (TextUtils.isEmpty(previd))
            return null;
        String prevVid = getPreviousVid(paramMap);
        CacheEntry entry = preloadCache.get(prevVid);
        if (entry != null) {
            long createTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - entry.getCreateTime());
            // E.g. created 12 s ago passes, 31 s ago fails; truncation to whole seconds lets 30999
            // ms count as 30.
            if (createTime >= 0 && createTime <= 30) {
                String preload = paramMap.get("play_data_preload");
                if (preload == null || !TextUtils.equals(preload, "1")) {
                    preloadCache.clear();
                }
                return entry.getEntity().getVideoInfo();
            }
            preloadCache.clear();
        }
        return null;
    }

}
