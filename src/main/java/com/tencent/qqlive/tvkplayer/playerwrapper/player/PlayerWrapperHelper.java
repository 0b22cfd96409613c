/*
 * Turns video-info responses and request settings into player media assets, request parameters,
 * start and preview positions, and log text for a player wrapper. MediaSourceBuilder tries its
 * source builders in a fixed order, and each builder stores its PlayerDataSource in the
 * PlayerModel. VideoInfoParams fills the extra request map of a TVKPlayerVideoInfo before a
 * video-info request, then adjusts start and skip positions from the response. PlayerLogger and
 * TrackUtils map integer codes to text, codes or track indexes, and ParamChecker screens open
 * arguments. Shared static state is LOG_TAG, which setLogTag replaces for every nested class, and
 * PlayerLogger's per-cause warning timestamps; the lookup maps are filled once in static blocks.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.RequestParamHelper;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.CkcLicenseRequestListener;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPDrmMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.asset.TPMediaAsset;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayerWrapper 业务工具类
 * MediaSourceBuilder  - 根据视频信息构建 ITPMediaAsset
 * VideoInfoParams     - 请求参数预处理 / 视频信息参数配置
 * PlayerLogger        - 各类业务日志输出
 * TrackUtils          - 轨道/错误码/解码器映射工具
 * ParamChecker        - 参数合法性校验
 */
public class PlayerWrapperHelper {

    /**
     * Every nested class reads this tag. setLogTag overwrites it for the whole process, so all
     * later log lines carry the most recent caller's tag, whichever player wrote them.
     */
    private static String LOG_TAG = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Returns 0 for anything that is not VOD info, including null, because instanceof is false for
     * null. Otherwise it adds every non-null pre-roll ad duration to the content duration. The
     * running sum is cast to long after each ad, so fractions are dropped one ad at a time: ads of
     * 15.5 and 30.5 give 15, then (long)(15 + 30.5) = 45, and a content duration of 600 yields
     * 645.
     */
    public static long getDurationWithAds(TVKNetVideoInfo info) {
        if (!(info instanceof TVKVideoInfo)) {
            return 0L;
        }
        long adDuration = 0L;
        if (info.getAdInfo() != null && !info.getAdInfo().getPAdInfoList().isEmpty()) {
            for (TVKNetVideoInfo.PAdInfo adInfo : info.getAdInfo().getPAdInfoList()) {
                if (adInfo != null) {
                    adDuration = (long) ((double) adDuration + adInfo.getDuration());
                }
            }
            return info.getDuration() + adDuration;
        }
        return info.getDuration();
    }

    /**
     * Builds the JSON array that createUrlAsset sends as dl_param_format_nodes, with one
     * name/bitrate object per definition in list order. Empty and "auto" definitions are skipped
     * because toDefinitionJson returns null for them. getDefinitionList must not return null.
     */
    private static JSONArray getTotalDurationNodes(TVKNetVideoInfo info) {
        JSONArray nodes = new JSONArray();
        for (TVKNetVideoInfo.DefnInfo defnInfo : info.getDefinitionList()) {
            JSONObject node = toDefinitionJson(defnInfo);
            if (node != null) {
                nodes.put(node);
            }
        }
        return nodes;
    }

    /**
     * Replaces the shared LOG_TAG with the tag LogContext.getTag derives, so the change applies to
     * every helper in this class at once.
     */
    public static void setLogTag(LogContext logContext) {
        LOG_TAG = LogContext.getTag(logContext);
    }

    /**
     * Only the HLS branch of createMediaAsset calls this. The asset is marked to fetch its first
     * clip early only when all three arguments are non-null, the
     * enable_system_player_preload_first_ts config is on, and the first player chosen by
     * TVPlayerStrategy is index 1. In any other case the asset is left unchanged.
     */
    private static void setPreloadFirstClip(TVKPlayerVideoInfo playInfo, TVKNetVideoInfo netInfo, ITPMediaAsset iTPMediaAsset) {
        if (null != playInfo && null != netInfo && null != iTPMediaAsset) {
            if (!TVKMediaPlayerConfig.PlayerConfig.enable_system_player_preload_first_ts.getValue()) {
                return;
            }

            int format = getPreferredIndex(playInfo, netInfo);
            if (format == 1) {
                iTPMediaAsset.setParam("dl_param_first_clip", String.valueOf(true));
                TVKLogger.info(LOG_TAG, "preloadFirst Ts");
            }
        }

    }

    /**
     * Returns the head of the list from TVPlayerStrategy.selectPlayers, or 0 when that list is
     * null or empty. A result of 0 therefore covers both "first choice is 0" and "no choice".
     */
    private static int getPreferredIndex(TVKPlayerVideoInfo playInfo, TVKNetVideoInfo info) {
        int index = 0;
        List<Integer> list = TVPlayerStrategy.selectPlayers(playInfo, info);
        if (list != null && !list.isEmpty()) {
            index = list.get(0);
        }

        return index;
    }

    /**
     * Returns null for an empty definition or for "auto" in any case, and the caller drops those.
     * The bitrate is the sum of video and audio bandwidth written as a string, so 1500 and 128
     * give "1628". If a put throws, the error is logged and the partly filled object is still
     * returned.
     */
    private static JSONObject toDefinitionJson(TVKNetVideoInfo.DefnInfo defnInfo) {
        String defn = defnInfo.getDefn();
        if (!TextUtils.isEmpty(defn) && !"auto".equalsIgnoreCase(defn)) {
            JSONObject node = new JSONObject();
            try {
                node.put("dl_param_name", defn);
                node.put("dl_param_bitrate", String.valueOf(defnInfo.getVideoBandwidth() + defnInfo.getAudioBandwidth()));
            } catch (JSONException e) {
                TVKLogger.error(LOG_TAG, "convertDefinitionInfoToJsonObject json error: " + e.getMessage());
            }
            return node;
        }
        return null;
    }

    // ════════════════════════════════════════════════════════════════════════
    // InnerClass: MediaSourceBuilder
    // 根据视频信息构建 ITPMediaAsset
    // ════════════════════════════════════════════════════════════════════════
    public static class MediaSourceBuilder {

        /**
         * Removes a single '|' at the very end of the CKC value, which becomes the license URL.
         * "a||" becomes "a|", and null or empty input gives "" rather than null.
         */
        private static String stripTrailingPipe(String s) {
            return TextUtils.isEmpty(s) ? "" : s.replaceAll("\\|$", "");
        }

        /**
         * Tries the builders in this order and stops at the first that yields a source: explicit
         * source types, then live, then DRM VOD, then multi-clip or single-URL VOD. Each builder
         * sets the model's data source itself, so this method only decides the order. A null
         * model, a null param, or a missing or invalid media source leaves the model untouched.
         */
        static void buildMediaAsset(PlayerModel model, TVKPlayerWrapperParam wrapperParam) {
            if (null == model) {
                return;
            }

            if (null == wrapperParam) {
                return;
            }

            if (null == wrapperParam.mediaSource() || !wrapperParam.mediaSource().isValid()) {
                return;
            }

            PlayerDataSource result;
            // Source types 1, 2 and 3 (URL, file descriptor, ready-made asset) need no video-info
            // response and are handled first.
            result = buildSourceByType(model, wrapperParam);
            if (null != result) {
                return;
            }

            // cgi播放
            if (wrapperParam.mediaSource().getSourceType() != 0) {
                return;
            }

            // Only source type 0 gets this far. It needs a video-info response; without one no
            // data source is set.
            if (model.getNetVideoInfo() == null) {
                return;
            }
            // Live info is handled before the VOD cast below, so the TVKVideoInfo check that
            // follows only sees non-live responses.
            result = buildLiveSource(model, wrapperParam);
            if (null != result) {
                return;
            }

            if (false == (model.getNetVideoInfo() instanceof TVKVideoInfo)) {
                return;
            }
            TVKVideoInfo videoInfo = (TVKVideoInfo) model.getNetVideoInfo();

            // DRM takes precedence over plain clip or URL playback. buildDrmSource returns null
            // for clip download types and for DRM type -1, which lets control fall through to the
            // plain paths.
            result = buildDrmSource(model, wrapperParam);
            if (null != result) {
                return;
            }

            // Download types 4 and 5, which describeDownloadType labels 5min_mp4 and 20min_mp4,
            // are played as one multi-asset made of clips.
            boolean isClipVideo = model.getDownloadType() == 4 || model.getDownloadType() == 5;
            if (isClipVideo) {
                if (videoInfo.getClipUrl() == null || videoInfo.getClipUrl().length == 0) {
                    return;
                }
                ITPMultiMediaAsset asset2 = TPMediaAssetFactory.createMultiMediaAsset();

                // Each section becomes one URL asset carrying the source headers and every back-up
                // URL. It is added with its duration times 1000, so 12.5 becomes 12500. A single
                // section with an empty URL aborts the whole build and leaves the model without a
                // data source.
                for (TVKVideoInfo.Section clip : videoInfo.getSectionList()) {
                    if (TextUtils.isEmpty(clip.getUrl())) {
                        return;
                    }
                    String trimmedUrl = clip.getUrl();
                    ITPUrlMediaAsset url = TPMediaAssetFactory.createUrlMediaAsset(trimmedUrl);
                    url.setHttpHeader(wrapperParam.mediaSource().getHttpHeaders());
                    if (videoInfo.getBackPlayUrl() != null) {
                        for (String bkUrl : videoInfo.getBackPlayUrl()) {
                            url.addBackUrl(bkUrl, wrapperParam.mediaSource().getHttpHeaders());
                        }
                    }

                    asset2.addAsset(url, (long) (clip.getDuration() * 1000.0D));
                }
                PlayerDataSource dataSource = new PlayerDataSource(asset2, wrapperParam.mediaSource().getHttpHeaders());
                dataSource.setPlayParams(wrapperParam.videoInfo(), wrapperParam.userInfo(), videoInfo, wrapperParam.startPosition(), wrapperParam.skipEndPosition());
                model.setDataSource(dataSource);
            } else {
                String playUrl = videoInfo.getPlayUrl();
                PlayerDataSource dataSource = new PlayerDataSource(playUrl, wrapperParam.mediaSource().getHttpHeaders());
                dataSource.setPlayUrl(videoInfo.getPlayUrl());
                dataSource.setBackPlayUrls(videoInfo.getBackPlayUrl());
                // Play type 8 takes the clip-play path, which uses the model's clip number; every
                // other play type uses the ordinary play params.
                if (wrapperParam.videoInfo().getPlayType() == 8) {
                    dataSource.setClipPlayParams(wrapperParam.videoInfo(), wrapperParam.userInfo(), videoInfo, wrapperParam.startPosition(), wrapperParam.skipEndPosition(), model.getClipNo());
                } else {
                    dataSource.setPlayParams(wrapperParam.videoInfo(), wrapperParam.userInfo(), videoInfo, wrapperParam.startPosition(), wrapperParam.skipEndPosition());
                }
                model.setDataSource(dataSource);
            }
        }

        /**
         * Casts the model's net info to TVKVideoInfo without a check, which buildMediaAsset
         * guarantees. setDrmType must run first, because it supplies the player DRM type. Types 0
         * and 3 get the CKC value as license URL. Type 0 also gets the provision_url certificate
         * and the license-standardization flag. It gets a CkcLicenseRequestListener when
         * vod_cgi_ea_set has the bit with value 2 set: 6 has it, 5 does not. Other types get only
         * the bare DRM asset.
         */
        static PlayerDataSource buildDrmSource(PlayerModel model, TVKPlayerWrapperParam wrapperParam) {
            boolean isClips = model.getDownloadType() == 4 || model.getDownloadType() == 5;
            int drmType = model.getPlayerDrmType();
            TVKLogger.info(LOG_TAG, "drmSourceConstruct, clipsUrl:" + isClips + ", drmType:" + drmType);
            if (isClips || drmType == -1) {
                return null;
            }
            TVKVideoInfo videoInfo = (TVKVideoInfo) model.getNetVideoInfo();
            ITPDrmMediaAsset drmAsset = TPMediaAssetFactory.createDrmMediaAsset(videoInfo.getPlayUrl(), drmType);
            if (drmType == 0 || drmType == 3) {
                String licenseUrl = stripTrailingPipe(videoInfo.getCkc());
                drmAsset.setLicenseUrl(licenseUrl);
                if (drmType == 0) {
                    drmAsset.setCertificateUrl(TVKMediaPlayerConfig.PlayerConfig.provision_url.getValue());
                    drmAsset.setParam("tp_asset_param_key_bool_license_standardization", String.valueOf(true));
                    if ((TVKMediaPlayerConfig.PlayerConfig.vod_cgi_ea_set.getValue().intValue() & 2) != 0) {
                        drmAsset.setLicenseRequestListener(new CkcLicenseRequestListener(licenseUrl));
                    }
                }
            }
            // The copy below reads the data source's asset only after setPlayParams has run, so
            // whatever params that call placed on it are included.
            PlayerDataSource result = new PlayerDataSource(drmAsset, wrapperParam.mediaSource().getHttpHeaders());
            result.setBackPlayUrls(videoInfo.getBackPlayUrl());
            result.setPlayParams(wrapperParam.videoInfo(), wrapperParam.userInfo(), videoInfo, wrapperParam.startPosition(), wrapperParam.skipEndPosition());
            // copy the params of the built asset over to the drm asset
            ITPMediaAsset builtAsset = result.getMediaAsset();
            // Only a TPMediaAsset exposes its param map. Any other asset type skips the copy, and
            // the DRM asset keeps only the params set above.
            if (builtAsset != null && builtAsset instanceof TPMediaAsset) {
                Map<String, String> paramMap = ((TPMediaAsset) builtAsset).getParamMap();
                if (paramMap != null) {
                    for (String key : paramMap.keySet()) {
                        drmAsset.setParam(key, paramMap.get(key));
                    }
                }
            }
            model.setDataSource(result);
            return result;
        }

        /**
         * Returns null for non-live info so the caller goes on to the VOD builders. For live
         * time-shift playback, wsStreamTimeABS with the requested second is appended to both the
         * opening URL and the stored play URL, and no back-up URLs or play params are set. A plain
         * live stream uses the response URL, its back-up URLs and the play params.
         */
        private static PlayerDataSource buildLiveSource(PlayerModel model, TVKPlayerWrapperParam wrapperParam) {
            if (model.getNetVideoInfo() instanceof TVKLiveVideoInfo && model.isLivePlayBack()) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) model.getNetVideoInfo();
                long livePlayBackTimeSec = wrapperParam.livePlayBackTimeSec();
                String playUrlWithParam = appendStreamTime(liveInfo.getPlayUrl(), livePlayBackTimeSec);
                String backUrlWithParam = appendStreamTime(liveInfo.getPlayUrl(), livePlayBackTimeSec);
                PlayerDataSource source = new PlayerDataSource(playUrlWithParam, wrapperParam.mediaSource().getHttpHeaders());
                source.setPlayUrl(backUrlWithParam);
                model.setDataSource(source);
                return source;
            } else if (model.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) model.getNetVideoInfo();
                PlayerDataSource source = new PlayerDataSource(liveInfo.getPlayUrl(), wrapperParam.mediaSource().getHttpHeaders());
                source.setPlayUrl(liveInfo.getPlayUrl());
                source.setBackPlayUrls(liveInfo.getBackPlayUrl());
                source.setPlayParams(wrapperParam.videoInfo(), wrapperParam.userInfo(), liveInfo, wrapperParam.startPosition(), wrapperParam.skipEndPosition());
                model.setDataSource(source);
                return source;
            }
            return null;
        }

        /**
         * Takes the definition from the response's current definition when one exists, otherwise
         * from the wrapper param; only URL sources use it. Type 1 is a URL, 2 a file descriptor
         * and 3 an app-built asset. Any other type returns null and leaves the model untouched.
         */
        static PlayerDataSource buildSourceByType(PlayerModel model, TVKPlayerWrapperParam wrapperParam) {
            String defn;
            if (model.getNetVideoInfo() != null && model.getNetVideoInfo().getCurDefinition() != null) {
                defn = model.getNetVideoInfo().getCurDefinition().getDefn();
            } else {
                defn = wrapperParam.definition();
            }
            if (wrapperParam.mediaSource().getSourceType() == 1) {
                String playUrl = wrapperParam.mediaSource().getUrl();
                PlayerDataSource result = new PlayerDataSource(playUrl, wrapperParam.mediaSource().getHttpHeaders());
                result.setUrlPlayParams(wrapperParam.mediaSource().getUrl(), defn, wrapperParam.mediaSource().getExtraParams());
                model.setDataSource(result);
                return result;
            }
            if (wrapperParam.mediaSource().getSourceType() == 2) {
                PlayerDataSource result = new PlayerDataSource(wrapperParam.mediaSource().getFileDescriptor());
                model.setDataSource(result);
                return result;
            }

            if (wrapperParam.mediaSource().getSourceType() == 3) {
                PlayerDataSource result = new PlayerDataSource(wrapperParam.mediaSource().getMediaAsset(), wrapperParam.mediaSource().getHttpHeaders());
                model.setDataSource(result);
                return result;
            }

            return null;
        }

        /**
         * Applies only to play types 2 and 3 that have subtitles. The first subtitle becomes
         * current at once. If the subtitle_language config names one that getSubIndex finds, that
         * one is tried instead, and it replaces the first only if isValidSubtitle accepts it. The
         * first subtitle therefore stays current, valid or not, when nothing better is found.
         */
        static void setSubtitle(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo) {
            if (null != videoInfo && null != netInfo && (videoInfo.getPlayType() == 2 || videoInfo.getPlayType() == 3)) {
                if (netInfo.getSubTitleList() != null && netInfo.getSubTitleList().size() != 0) {
                    TVKNetVideoInfo.SubTitle subtitle = (TVKNetVideoInfo.SubTitle) netInfo.getSubTitleList().get(0);
                    netInfo.setCurSubtitle(subtitle);
                    String userId = videoInfo.getConfigMapValue("subtitle_language", "");
                    if (!TextUtils.isEmpty(userId)) {
                        TVKNetVideoInfo.SubTitle subIndex = netInfo.getSubIndex(userId);
                        if (null != subIndex) {
                            subtitle = subIndex;
                        }
                    }

                    if (isValidSubtitle(subtitle)) {
                        netInfo.setCurSubtitle(subtitle);
                    }

                }
            }
        }

        /**
         * Returns false for null arguments and for videos that are not previews. For VOD it
         * returns true for play type 2 or 3 when no preview time is left. For live, && binds
         * tighter than ||, so the result is (play type 1 and no preview time) or (no daily preview
         * count). A daily count of 0 disables preview for any play type.
         */
        public static boolean shouldDisablePreview(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo) {
            if (null == netInfo) {
                return false;
            } else if (null == videoInfo) {
                return false;
            } else if (!isPreviewVideo(netInfo)) {
                return false;
            } else if (netInfo instanceof TVKVideoInfo) {
                return (videoInfo.getPlayType() == 2 || 3 == videoInfo.getPlayType()) && netInfo.getPrePlayTime() <= 0;
            } else if (netInfo instanceof TVKLiveVideoInfo) {
                return 1 == videoInfo.getPlayType() && netInfo.getPrePlayTime() <= 0 || netInfo.getPrePlayCountPerDay() <= 0;
            } else {
                return false;
            }
        }

        /**
         * A subtitle is valid when it has a name or a language and its first URL is non-empty. A
         * null or empty URL list makes it invalid.
         */
        static boolean isValidSubtitle(TVKNetVideoInfo.SubTitle subTitle) {
            if (null == subTitle) {
                return false;
            } else if (TextUtils.isEmpty(subTitle.getmName()) && TextUtils.isEmpty(subTitle.getmLang())) {
                return false;
            } else {
                return null != subTitle.getUrlList() && subTitle.getUrlList().size() != 0
                        ? !TextUtils.isEmpty((CharSequence) subTitle.getUrlList().get(0)) : false;
            }
        }

        /**
         * Maps the current definition's server DRM code to the player DRM type, where -1 means
         * plain playback. Code 0 gives -1, and 2 stays 2. Code 5 gives 0 only while the
         * widevine_drm_enable config is on; otherwise it gives -1. Code 7 gives 3, and any other
         * code gives -1. videoDrmType is stored only when the method runs to its end; every early
         * exit sets just the player type.
         */
        static void setDrmType(PlayerModel model, TVKNetVideoInfo videoInfo) {
            if (model == null) {
                return;
            }

            if (videoInfo == null) {
                model.setPlayerDrmType(-1);
                return;
            }

            if (videoInfo instanceof TVKVideoInfo == false) {
                model.setPlayerDrmType(-1);
                return;
            }

            if (videoInfo.getCurDefinition() == null) {
                model.setPlayerDrmType(-1);
                return;
            }

            int videoInfoDrmType = videoInfo.getCurDefinition().getDrm();

            if (videoInfoDrmType == 0) {
                model.setPlayerDrmType(-1);
                return;
            }

            int playerDrmType = 2;

            if (videoInfoDrmType == 2) { //China_Hw
                playerDrmType = 2;
            } else if (TVKMediaPlayerConfig.PlayerConfig.widevine_drm_enable.getValue() && videoInfoDrmType == 5) {
                // WV
                playerDrmType = 0;

            } else if (videoInfoDrmType == 7) {
                playerDrmType = 3;
            } else {
                playerDrmType = -1;
            }

            // This check runs after the mapping, so type 2 plays without a CKC value while types 0
            // and 3, which need a license URL, fall back to -1.
            String ckc = ((TVKVideoInfo) videoInfo).getCkc();
            if (TextUtils.isEmpty(ckc) && (playerDrmType == 0 || playerDrmType == 3)) {
                model.setPlayerDrmType(-1);
                return;
            }
            model.setPlayerDrmType(playerDrmType);
            model.setVideoDrmType(videoInfoDrmType);
        }

        /**
         * VOD counts as a preview when exem is positive or st is 8. Live counts when isPay is not
         * 1 and needPay is 1. Any other type, including null, is not a preview.
         */
        public static boolean isPreviewVideo(TVKNetVideoInfo info) {
            if (info instanceof TVKVideoInfo) {
                return info.getExem() > 0 || info.getSt() == 8;
            }
            return info instanceof TVKLiveVideoInfo && info.getIsPay() != 1 && info.getNeedPay() == 1;
        }

        /**
         * Stores the response duration times 1000 in the playback info. When needsPreviewRecovery
         * holds, the preview time times 1000 replaces it, so a 360 preview on a 2400 response
         * stores 360000. model must be non-null.
         */
        static void updateDuration(TVKNetVideoInfo netInfo, PlayerModel model) {
            if (netInfo == null) {
                return;
            }
            model.getPlaybackInfo().setDuration((long) (netInfo.getDuration() * 1000));
            if (needsPreviewRecovery(netInfo)) {
                model.getPlaybackInfo().setDuration(netInfo.getPrePlayTime() * 1000L);
            }
        }

        /**
         * videoInfo must be non-null. HDR10 enhance becomes 1 only when the current definition is
         * "hdr10", its codec is not 3 and its own enhance flag is 1. Otherwise it is reset to 0,
         * which clears any value left from an earlier response.
         */
        static void setHdr10Param(PlayerModel model, TVKNetVideoInfo videoInfo) {

            boolean canSelected = videoInfo.getCurDefinition() != null && videoInfo.getCurDefinition().getDefn().equals("hdr10") && videoInfo.getCurDefinition().getVideoCodec() != 3 && videoInfo.getCurDefinition().getHdr10EnHance() == 1;
            if (canSelected) {
                model.setHdr10Enhance(videoInfo.getCurDefinition().getHdr10EnHance());
            } else {
                model.setHdr10Enhance(0);
            }
        }

        /**
         * Takes effect only when the no_preview_when_last_pos_illegal config is "1", and live info
         * always gives false. For a preview VOD it returns true when the history position in ms
         * lies outside the preview window, both ends inclusive, with the bounds converted from
         * seconds. With bounds 0 and 360, a history position of 400000 returns true and 360000
         * returns false.
         */
        static boolean disablePreviewByLastPos(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo, PlayerModel model) {
            long previewStartMs;

            if (null != videoInfo && netInfo != null) {
                if (!"1".equals(videoInfo.getConfigMapValue("no_preview_when_last_pos_illegal", "0"))) {
                    return false;
                }
                if (netInfo instanceof TVKLiveVideoInfo) {
                    return false;
                }
                boolean isPreview = isPreviewVideo(netInfo);
                long lastPos = model.getHistoryPosition();
                long previewStart = netInfo.getPrePlayStartPos() * 1000L;
                previewStartMs = netInfo.getPrePlayEndPos() * 1000L;
                if (isPreview && (lastPos < previewStart || lastPos > previewStartMs)) {
                    TVKLogger.info(LOG_TAG, "dealNetVideoInfoDisablePrePlayByLastPos return true; lastpos = " + lastPos + " start = " + previewStart + " end = " + previewStartMs);
                    return true;
                } else {
                    TVKLogger.info(LOG_TAG, "dealNetVideoInfoDisablePrePlayByLastPos return false; isPreview = " + isPreview + " lastpos = " + lastPos + " start = " + previewStart + " end = " + previewStartMs);
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * One model field holds the VOD download type or the live stream format. Later
         * downloadType checks, such as 4 or 5 for clips, therefore read the stream format when the
         * response is live.
         */
        static void setDownloadTypeParams(TVKNetVideoInfo videoInfo, PlayerModel model) {
            if (null != videoInfo && null != model) {
                if (videoInfo instanceof TVKVideoInfo) {
                    model.setDownloadType(((TVKVideoInfo) videoInfo).getDownloadType());
                }

                if (videoInfo instanceof TVKLiveVideoInfo) {
                    model.setDownloadType(((TVKLiveVideoInfo) videoInfo).getStreamFormat());
                }
            }
        }

        /**
         * Returns true when a named audio track with a preview time of zero or more is current but
         * the enable_audio_track_preview config is off. Any null or empty piece gives false.
         */
        public static boolean isAudioTrackPreviewDisabled(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo) {
            return netInfo != null
                    && null != videoInfo
                    && netInfo.getCurAudioTrack() != null
                    && !TextUtils.isEmpty(netInfo.getCurAudioTrack().getAudioTrack())
                    && netInfo.getCurAudioTrack().getAudioPrePlayTime() >= 0
                    && TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_preview.getValue() == false;
        }

        /**
         * Holds for VOD with a positive preview time, st 8 and a negative preview start.
         * updateDuration then uses the preview time as the duration.
         */
        static boolean needsPreviewRecovery(TVKNetVideoInfo info) {
            return info instanceof TVKVideoInfo && info.getPrePlayTime() > 0 && info.getSt() == 8 && info.getPrePlayStartPos() < 0;
        }

        /**
         * Reads atime in seconds, as setAudioTrackParams writes it, and stores it in ms on the
         * current audio track. It does so only when that track has a non-negative preview time. An
         * unparsable atime becomes 0.
         */
        static void setAudioPreviewStart(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo, PlayerModel model) {
            if (null != videoInfo && netInfo != null) {

                long startTime = DisplayUtils.parseInt(videoInfo.getExtraRequestParamValue("atime", "0"), 0);
                if (netInfo.getCurAudioTrack() != null && netInfo.getCurAudioTrack().getAudioPrePlayTime() >= 0) {
                    netInfo.getCurAudioTrack().setAudioPreviewStartPosMs(startTime * 1000L);
                }
            }
        }

        /**
         * Only VOD responses change the status, which starts at 1. With a JCE response, status 8
         * maps limit 1 to 1, limit 0 to 2 and any other limit to 9, while any other status gives
         * 0. Without one, st 8 gives 1; st 2 gives 2 when payCh is positive and 0 when it is zero.
         * Everything else, including a negative payCh with st 2, gives 9.
         */
        static void updatePayStatus(TVKNetVideoInfo netInfo, PlayerModel model) {
            if (null != netInfo && null != model) {
                if (!(netInfo instanceof TVKVideoInfo)) {
                    return;
                }
                TVKVideoInfo vodInfo = (TVKVideoInfo) netInfo;
                model.setPayStatus(1);
                if (vodInfo.getJceResponse() != null) {
                    if (vodInfo.getStatus() == 8) {
                        if (vodInfo.getLimit() == 1) {
                            model.setPayStatus(1);
                        } else if (vodInfo.getLimit() == 0) {
                            model.setPayStatus(2);
                        } else {
                            model.setPayStatus(9);
                        }
                    } else {
                        model.setPayStatus(0);
                    }
                } else {
                    int payCh = vodInfo.getPayCh();
                    int st = vodInfo.getSt();
                    if (8 == st) {
                        model.setPayStatus(1);
                    } else if (payCh > 0 && 2 == st) {
                        model.setPayStatus(2);
                    } else if (payCh == 0 && 2 == st) {
                        model.setPayStatus(0);
                    } else {
                        model.setPayStatus(9);
                    }
                }
            }
        }

        /**
         * When force_definition is set, removes in place every definition that compareDefinition
         * ranks above it and reports whether any were removed. Removing through the iterator keeps
         * the loop valid while the list shrinks. Null info, an empty config value or an empty list
         * return false.
         */
        static boolean removeDefinitionsAboveForced(TVKNetVideoInfo netInfo) {
            boolean removed = false;
            if (null == netInfo) {
                return false;
            }
            if (TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())) {
                return false;
            }
            if (netInfo.getDefinitionList() != null && !netInfo.getDefinitionList().isEmpty()) {
                Iterator<TVKNetVideoInfo.DefnInfo> iterator = netInfo.getDefinitionList().iterator();
                while (iterator.hasNext()) {
                    if (DisplayUtils.compareDefinition(iterator.next().getDefn(),
                            TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                        removed = true;
                        iterator.remove();
                    }
                }
            }
            return removed;
        }

        /**
         * Builds the key sent as dl_param_play_keyid. Live uses its play key id, and other non-VOD
         * info gives "". VOD types 3 and 8 use keyid plus ".hls", or vid.formatId.hls when there
         * is no keyid. Types 1 and 4 use vid.format when fc is positive, otherwise vid.definition,
         * or vid.format if the definition is empty. Every other type, 5 included, uses
         * vid.formatId: vid "abc" with format id 10002 gives "abc.10002".
         */
        public static String buildPlayKey(TVKNetVideoInfo netInfo, String definition) {
            if (null == netInfo) {
                return "";
            } else {
                StringBuilder sb = new StringBuilder();
                if (netInfo instanceof TVKLiveVideoInfo) {
                    return sb.append(((TVKLiveVideoInfo) netInfo).getPlayKeyId()).toString();
                } else if (!(netInfo instanceof TVKVideoInfo)) {
                    return sb.toString();
                } else if (netInfo.getCGIVideoInfo().getDltype() != 3 && netInfo.getCGIVideoInfo().getDltype() != 8) {
                    if (netInfo.getCGIVideoInfo().getDltype() != 1 && netInfo.getCGIVideoInfo().getDltype() != 4) {
                        sb.append(netInfo.getCGIVideoInfo().getVid());
                        sb.append(".");
                        sb.append(netInfo.getCGIVideoInfo().getSelectedFormatID());
                    } else if (netInfo.getCGIVideoInfo().getFc() > 0) {
                        sb.append(netInfo.getCGIVideoInfo().getVid());
                        sb.append(".");
                        sb.append(netInfo.getCGIVideoInfo().getSelectedFormat());
                    } else {
                        sb.append(netInfo.getCGIVideoInfo().getVid());
                        sb.append(".");
                        if (TextUtils.isEmpty(definition)) {
                            sb.append(netInfo.getCGIVideoInfo().getSelectedFormat());
                        } else {
                            sb.append(definition);
                        }

                        // For preview videos the current time in ms is appended, so each call
                        // returns a different key.
                        if (netInfo.getExem() > 0 || netInfo.getSt() == 8) {
                            sb.append(".");
                            sb.append(System.currentTimeMillis());
                        }
                    }

                    return sb.toString();
                } else if (TextUtils.isEmpty(netInfo.getCGIVideoInfo().getKeyid())) {
                    sb.append(netInfo.getCGIVideoInfo().getVid());
                    sb.append(".");
                    sb.append(netInfo.getCGIVideoInfo().getSelectedFormatID());
                    sb.append(".hls");
                    return sb.toString();
                } else {
                    sb.append(netInfo.getCGIVideoInfo().getKeyid());
                    sb.append(".hls");
                    return sb.toString();
                }
            }
        }

        /**
         * Flags the model as a preview for any preview video, even one with no preview time left,
         * and stops there when prePlayTime is 0 or less. For VOD it then fixes the window in
         * seconds. With exem 3 the window starts at atime, so atime 120 with a preview time of 360
         * gives [120, 480]; otherwise it keeps the response's start. The current audio track's
         * preview start is set to atime in ms either way.
         */
        static void setPrePlayRange(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo, PlayerModel model) {
            if (null != videoInfo && null != netInfo && isPreviewVideo(netInfo)) {
                model.setPreviewVideo(true);
                if (netInfo.getPrePlayTime() <= 0) {
                    return;
                }

                if (netInfo instanceof TVKVideoInfo) {
                    long startTime = DisplayUtils.parseInt(videoInfo.getExtraRequestParamValue("atime", "0"), 0);
                    long prePlayStartPos = netInfo.getPrePlayStartPos();
                    long prePlayEndPos;
                    if (netInfo.getExem() == 3) {
                        prePlayStartPos = startTime;
                    }
                    prePlayEndPos = prePlayStartPos + netInfo.getPrePlayTime();
                    netInfo.setPrePlayStartPos(prePlayStartPos);
                    netInfo.setPrePlayEndPos(prePlayEndPos);
                    if (netInfo.getCurAudioTrack() != null) {
                        netInfo.getCurAudioTrack().setAudioPreviewStartPosMs(startTime * 1000L);
                    }
                }
            }
        }

        /**
         * Builds the asset for the response type and tags it with task_file_type. Live gets 16
         * when its stream format is 1, which logVideoInfoResponse labels flv, and 5 otherwise. VOD
         * gets 1 for a single file and 2 on each clip of download types 4 and 5. HLS types 3 and 8
         * get 3, or 4 when play type is 8. Start and end positions are passed as strings
         * unchanged. Info that is neither live nor VOD gives null.
         */
        public static ITPMediaAsset createMediaAsset(TVKPlayerVideoInfo videoInfo, TVKUserInfo vuserInfo, TVKNetVideoInfo netInfo, String format, long position, long skipTime, int part) {
            if (netInfo instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveVideoInfo1 = (TVKLiveVideoInfo) netInfo;
                ITPUrlMediaAsset asset1 = TPMediaAssetFactory.createUrlMediaAsset(liveVideoInfo1.getPlayUrl());
                if (liveVideoInfo1.getBackPlayUrl() != null) {
                    for (String backUrl : liveVideoInfo1.getBackPlayUrl()) {
                        if (!TextUtils.isEmpty(backUrl)) {
                            asset1.addBackUrl(backUrl);
                        }
                    }
                }

                if (liveVideoInfo1.getStreamFormat() == 1) {
                    asset1.setParam("task_file_type", String.valueOf(16));
                } else {
                    asset1.setParam("task_file_type", String.valueOf(5));
                }

                asset1.setParam("dl_param_play_keyid", liveVideoInfo1.getPlayKeyId());
                asset1.setParam("dl_param_play_definition", format);
                if (null != videoInfo) {
                    String flowId = videoInfo.getExtraRequestParamValue("flowid", "");
                    if (!TextUtils.isEmpty(flowId)) {
                        asset1.setParam("dl_param_play_flowid", flowId);
                    }
                }

                asset1.setParam("dl_param_encrypt_stream_key", liveVideoInfo1.getEncryptStreamKey());
                asset1.setParam("dl_param_encrypt_stream_randoms", liveVideoInfo1.getEncryptStreamRandoms());
                asset1.setParam("dl_param_nonce", liveVideoInfo1.getNonce());
                // The response gives the delay in seconds; TimeUnit converts it to ms, so 3 is
                // written as "3000".
                asset1.setParam("dl_param_expect_delay_time", String.valueOf(TimeUnit.SECONDS.toMillis(liveVideoInfo1.getExpectDelayTime())));
                asset1.setParam("dl_param_vinfo_request_platform", TVKBaseInfo.getPlatform());
                asset1.setParam("dl_param_vinfo_request_app_ver", DeviceInfo2.getAppVersionName(TVKCommParams.getApplicationContext()));
                return asset1;
            } else if (!(netInfo instanceof TVKVideoInfo)) {
                TVKLogger.error(LOG_TAG, "info instanceof TVKVideoInfo failed.");
                return null;
            } else {
                TVKVideoInfo videoInfo1 = (TVKVideoInfo) netInfo;
                ITPUrlMediaAsset asset;
                if (videoInfo1.getDownloadType() != 3 && videoInfo1.getDownloadType() != 8) {
                    if (videoInfo1.getDownloadType() != 4 && videoInfo1.getDownloadType() != 5) {
                        asset = createUrlAsset(videoInfo, netInfo, format);
                        asset.setParam("dl_param_play_definition", format);
                        asset.setParam("task_file_type", String.valueOf(1));
                        addBackUrls(asset, videoInfo1.getCGIVideoInfo().getUrlList());
                        asset.setParam("dl_param_play_start_time", String.valueOf(position));
                        asset.setParam("dl_param_play_end_time", String.valueOf(skipTime));
                        return asset;
                    } else {
                        ITPMultiMediaAsset asset2 = TPMediaAssetFactory.createMultiMediaAsset();
                        // backUrlList holds the number of clip infos. Every clip receives it as
                        // dl_param_play_clip_count, so four clips each get "4".
                        int backUrlList = netInfo.getCGIVideoInfo().getMp4ClipInfos().size();

                        for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo mp4ClipInfo : netInfo.getCGIVideoInfo().getMp4ClipInfos()) {
                            ITPUrlMediaAsset iTPUrlMediaAsset = createUrlAsset(videoInfo, netInfo, format);
                            iTPUrlMediaAsset.setParam("task_file_type", String.valueOf(2));
                            iTPUrlMediaAsset.setParam("dl_param_play_definition", format);
                            iTPUrlMediaAsset.setParam("dl_param_file_size", String.valueOf(mp4ClipInfo.getSize()));
                            // Clip durations are multiplied by 1000 as doubles, so 300 is written
                            // as "300000.0". The multi-asset entry below uses the truncated long
                            // 300000.
                            iTPUrlMediaAsset.setParam("dl_param_file_duration", String.valueOf(mp4ClipInfo.getDuration() * 1000.0D));
                            iTPUrlMediaAsset.setParam("dl_param_play_clip_no", String.valueOf(mp4ClipInfo.getIdx()));
                            iTPUrlMediaAsset.setParam("dl_param_play_clip_count", String.valueOf(backUrlList));
                            iTPUrlMediaAsset.setParam("dl_param_file_md5", mp4ClipInfo.getCmd5());
                            addBackUrls(iTPUrlMediaAsset, videoInfo1.getCGIVideoInfo().getUrlList());
                            iTPUrlMediaAsset.setParam("dl_param_play_clip_keyid", mp4ClipInfo.getKeyid());
                            iTPUrlMediaAsset.setParam("dl_param_play_start_time", String.valueOf(position));
                            iTPUrlMediaAsset.setParam("dl_param_play_end_time", String.valueOf(skipTime));
                            asset2.addAsset(iTPUrlMediaAsset, (long) (mp4ClipInfo.getDuration() * 1000.0D));
                        }

                        return asset2;
                    }
                } else {
                    asset = createUrlAsset(videoInfo, netInfo, format);
                    if (null != videoInfo && videoInfo.getPlayType() == 8) {
                        asset.setParam("task_file_type", String.valueOf(4));
                        // The clip number is set only when part is positive; 0 or a negative value
                        // leaves the param unset.
                        if (part > 0) {
                            asset.setParam("dl_param_play_clip_no", String.valueOf(part));
                        }
                    } else {
                        asset.setParam("task_file_type", String.valueOf(3));
                    }

                    addBackUrls(asset, videoInfo1.getCGIVideoInfo().getUrlList());
                    asset.setParam("dl_param_play_definition", format);
                    asset.setParam("dl_param_play_start_time", String.valueOf(position));
                    asset.setParam("dl_param_play_end_time", String.valueOf(skipTime));
                    // Only this HLS branch requests first-clip preload.
                    setPreloadFirstClip(videoInfo, netInfo, asset);
                    return asset;
                }
            }
        }

        /**
         * Adds the entries from index 1 onward as back-up URLs, skipping empty ones, so a list of
         * size 0 or 1 adds nothing. ["a","b","","c"] adds "b" and "c".
         */
        static void addBackUrls(ITPUrlMediaAsset iTPUrlMediaAsset, ArrayList<String> urlList) {
            if (urlList != null && urlList.size() > 1) {
                for (int i = 1; i < urlList.size(); ++i) {
                    String url = urlList.get(i);
                    if (!TextUtils.isEmpty(url)) {
                        iTPUrlMediaAsset.addBackUrl(url);
                    }
                }
            }
        }

        /**
         * netInfo must carry CGI video info. Copies download params from it: format and format id,
         * the buildPlayKey key, vid, file size, duration, URL expiry, base, link vid, test id and
         * the format-node JSON. The duration is td times 1000 as a float string, so 95.5 becomes
         * "95500.0". The m3u8, flowid and sse params are set only when non-empty, and sse only for
         * VOD info.
         */
        static ITPUrlMediaAsset createUrlAsset(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo, String format) {
            ITPUrlMediaAsset playUrl = TPMediaAssetFactory.createUrlMediaAsset(netInfo.getCGIVideoInfo().getUrl());
            playUrl.setParam("dl_param_current_format", netInfo.getCGIVideoInfo().getSelectedFormat());
            playUrl.setParam("dl_param_current_formatid", String.valueOf(netInfo.getCGIVideoInfo().getSelectedFormatID()));
            String playKey = buildPlayKey(netInfo, format);
            playUrl.setParam("dl_param_play_keyid", playKey);
            playUrl.setParam("dl_param_vid", netInfo.getCGIVideoInfo().getVid());
            playUrl.setParam("dl_param_play_extra_info", String.valueOf(netInfo.getCGIVideoInfo().isExtraParam()));
            playUrl.setParam("dl_param_file_size", String.valueOf(netInfo.getCGIVideoInfo().getSelectedFilesize()));
            playUrl.setParam("dl_param_file_duration", String.valueOf(netInfo.getCGIVideoInfo().getTd() * 1000.0F));
            playUrl.setParam("dl_param_url_expire_time", String.valueOf(netInfo.getCGIVideoInfo().getCt()));
            playUrl.setParam("dl_param_vinfo_base", netInfo.getCGIVideoInfo().getBase());
            if (!TextUtils.isEmpty(netInfo.getCGIVideoInfo().getM3u8())) {
                playUrl.setParam("dl_param_vinfo_m3u8", netInfo.getCGIVideoInfo().getM3u8());
            }

            playUrl.setParam("dl_param_vinfo_link_vid", netInfo.getCGIVideoInfo().getLnk());
            playUrl.setParam("dl_param_vinfo_fp2p", String.valueOf(netInfo.getCGIVideoInfo().getFp2p()));
            playUrl.setParam("dl_param_app_testid", String.valueOf(netInfo.getCGIVideoInfo().getTstid()));
            playUrl.setParam("dl_param_vinfo_tm", String.valueOf(netInfo.getCGIVideoInfo().getTm()));
            playUrl.setParam("dl_param_format_nodes", getTotalDurationNodes(netInfo).toString());
            if (null != videoInfo) {
                String flowId = videoInfo.getExtraRequestParamValue("flowid", "");
                if (!TextUtils.isEmpty(flowId)) {
                    playUrl.setParam("dl_param_play_flowid", flowId);
                }
            }

            playUrl.setParam("dl_param_vinfo_request_platform", TVKBaseInfo.getPlatform());
            playUrl.setParam("dl_param_vinfo_request_app_ver", DeviceInfo2.getAppVersionName(TVKCommParams.getApplicationContext()));
            if (netInfo instanceof TVKVideoInfo) {
                TVKVideoInfo videoInfo1 = (TVKVideoInfo) netInfo;
                if (!TextUtils.isEmpty(videoInfo1.getSse())) {
                    playUrl.setParam("dl_param_vinfo_data_processor_text", videoInfo1.getSse());
                }
            }

            return playUrl;
        }

        /**
         * Drops every '&'-separated segment after the first that contains wsStreamTimeABS, then
         * appends the new value. "u?a=1&wsStreamTimeABS=5&b=2" with 100 gives
         * "u?a=1&b=2&wsStreamTimeABS=100". The first segment is always kept, and the '&' is added
         * even without a query string, so "" gives "&wsStreamTimeABS=100".
         */
        static String appendStreamTime(String inputUrl, long startTime) {
            String outputUrl = "";
            if (!TextUtils.isEmpty(inputUrl)) {
                String[] subStrings = inputUrl.split("&");

                for (int i = 0; i < subStrings.length; ++i) {
                    String subString = subStrings[i];
                    if (i == 0) {
                        outputUrl = outputUrl + subString;
                    } else if (!subString.contains("wsStreamTimeABS")) {
                        outputUrl = outputUrl + "&" + subString;
                    }
                }
            } else {
                outputUrl = inputUrl;
            }

            outputUrl += "&wsStreamTimeABS=" + String.valueOf(startTime);
            return outputUrl;
        }

        /**
         * Applies only to VOD with an ad session id, a non-empty ad list and a non-zero last
         * position. It walks the ads in order: each ad whose start, in seconds times 1000 plus
         * earlier ads' length, lies before the position pushes the position back by its duration.
         * With position 60000 and ads at 0 s (15 s long) and 120 s (30 s long), the first ad gives
         * 75000. Since 75000 ≤ 120000 + 15000, the loop stops and 75000 is stored.
         */
        public static void adjustStartPosition(PlayerModel model) {
            if (null != model && model.getNetVideoInfo() instanceof TVKVideoInfo && model.getNetVideoInfo().getAdInfo() != null && model.getNetVideoInfo().getAdInfo().getSessionId() != null && !model.getNetVideoInfo().getAdInfo().getPAdInfoList().isEmpty()) {
                long lastTime = model.getLastPosition();
                if (lastTime == 0L) {
                    TVKLogger.info(LOG_TAG, "deal with start position : last position = 0 , start position = 0");
                } else {
                    long startPosition = model.getLastPosition();
                    long adCountTime = 0L;

                    for (TVKNetVideoInfo.PAdInfo adInfo : model.getNetVideoInfo().getAdInfo().getPAdInfoList()) {
                        if ((double) startPosition <= (double) adInfo.getStartTime() * 1000.0D + (double) adCountTime) {
                            model.setLastPosition(startPosition);
                            break;
                        }

                        adCountTime += (long) ((double) adInfo.getDuration() * 1000.0D);
                        startPosition += (long) ((double) adInfo.getDuration() * 1000.0D);
                    }

                    TVKLogger.info(LOG_TAG, "deal with start position : last position = " + model.getLastPosition() + " , start position = " + startPosition);
                    model.setLastPosition(startPosition);
                }
            }
        }

    }

    // ════════════════════════════════════════════════════════════════════════
    // InnerClass: VideoInfoParams
    // 请求参数预处理 / 视频信息参数配置
    // ════════════════════════════════════════════════════════════════════════
    public static class VideoInfoParams {

        /**
         * Maps config-map keys to the request-param names copyConfigToExtraParams copies them to.
         * It is wrapped as unmodifiable once filled.
         */
        private static Map<String, String> vinfoKeyMap;

        static {
            Map<String, String> map = new HashMap<String, String>();
            map.put("vinfo_key_previd", "previd");
            map.put("vinfo_key_toushe", "toushe");
            map.put("vinfo_key_from_platform", "from_platform");
            map.put("vinfo_key_sptest", "sptest");
            map.put("vinfo_key_drm", "drm");
            map.put("vinfo_key_spvideo", "spvideo");
            map.put("vinfo_key_spaudio", "spaudio");
            map.put("vinfo_key_fps", "ufps");
            map.put("vinfo_key_caplv", "caplv");
            map.put("vinfo_key_zhen_cai", "appctrl_zhen_cai");
            vinfoKeyMap = Collections.unmodifiableMap(map);
        }

        /**
         * Full pre-request preparation with a freshly generated flowid; prepareRequestParamsNoFlow
         * does the same but keeps whatever flowid is already present. The DRM step runs last
         * because prepareAllParams copies vinfo_key_drm into the drm param, which
         * computeDrmCapability then reads as the app capability. The audio-track step gets a time
         * of 0, so atime is "0" whenever a track is configured.
         */
        public static void prepareRequestParams(TVKPlayerVideoInfo videoInfo, String key) {
            videoInfo.addExtraRequestParamsMap("flowid", DisplayUtils.generateFlowId());
            setAudioTrackParams(videoInfo, videoInfo.getConfigMapValue("track", ""), 0L);
            prepareAllParams(videoInfo, key, true, true);
            getDrmCapability(LOG_TAG, videoInfo, -1);
        }

        public static void prepareRequestParamsNoFlow(TVKPlayerVideoInfo videoInfo, String key) {
            setAudioTrackParams(videoInfo, videoInfo.getConfigMapValue("track", ""), 0L);
            prepareAllParams(videoInfo, key, true, true);
            getDrmCapability(LOG_TAG, videoInfo, -1);
        }

        /**
         * Returns a format code using describeDownloadType's numbers: 1 http, 3 hls, 4 and 5 the
         * clip formats, 0 auto. Live delegates to LiveFormatSelector. When the self-developed
         * player is missing or vod_player is "system", SDK below 14 or a format other than
         * hls/auto gives 1, and hls or auto gives 3. Otherwise, cache play modes without
         * is_cache_video_fenpian give 1, and vod_fmt decides the rest, with "auto" and unknown
         * values giving 0.
         */
        public static int getPlayerCoreType(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo.getPlayType() == 1) {
                return LiveFormatSelector.selectFormat(videoInfo);
            }
            String configFmt = TVKMediaPlayerConfig.PlayerConfig.vod_fmt.getValue();
            if (configFmt == null) {
                configFmt = "";
            }

            boolean isAppSetting4ThumbPlayer = !TPMgr.isSelfDevPlayerAvailable() || TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue().equals("system");
            boolean isThumbPlayerAvailable = !TPMgr.isSelfDevPlayerAvailable() ? isAppSetting4ThumbPlayer && Build.VERSION.SDK_INT >= 14 : true;
            boolean isAppSettingHlsMp4 = "hls".equalsIgnoreCase(configFmt) || "auto".equalsIgnoreCase(configFmt);
            if (isAppSetting4ThumbPlayer && !isThumbPlayerAvailable) {
                return 1;
            } else if (isAppSetting4ThumbPlayer && isAppSettingHlsMp4) {
                return 3;
            } else if (isAppSetting4ThumbPlayer) {
                return 1;
            } else {
                boolean isSupportCacheFenpian = TVKMediaPlayerConfig.PlayerConfig.is_cache_video_fenpian.getValue();
                boolean isCacheType = videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video") || videoInfo.getConfigMapValue("playmode", "").equals("cache_video");
                if (isCacheType && !isSupportCacheFenpian) {
                    return 1;
                } else if ("hls".equalsIgnoreCase(configFmt)) {
                    return 3;
                } else if ("mp4".equalsIgnoreCase(configFmt)) {
                    return 1;
                } else if ("5min_mp4".equalsIgnoreCase(configFmt)) {
                    return 4;
                } else {
                    return "20min_mp4".equalsIgnoreCase(configFmt) ? 5 : 0;
                }
            }
        }

        /**
         * spwm is 3 while the dynamic_logo_v2 config is on and 2 otherwise, overwriting any
         * earlier value.
         */
        public static void setSpwmParam(TVKPlayerVideoInfo playInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()) {
                playInfo.addExtraRequestParamsMap("spwm", String.valueOf(3));
            } else {
                playInfo.addExtraRequestParamsMap("spwm", String.valueOf(2));
            }
        }

        /*
         * 拷贝认为是扩展的field
         * */
        public static void copyConfigToExtraParams(TVKPlayerVideoInfo playInfo) {
            if (null == playInfo) {
                return;
            }
            // Copies each mapped key found in the config map into the extra request params under
            // its request name, overwriting earlier values; config vinfo_key_fps becomes request
            // param ufps. spvfps comes from spvfps_live for play type 1 and from spvfps_vod for
            // any other type. Keys absent from the config leave the extra map as it was.
            Map<String, String> configMap = playInfo.getConfigMap();
            Map<String, String> extraMap = playInfo.getExtraRequestParamsMap();
            if (configMap.isEmpty()) {
                return;
            }
            try {
                for (String key : vinfoKeyMap.keySet()) {
                    if (configMap.containsKey(key)) {
                        extraMap.put(vinfoKeyMap.get(key), configMap.get(key));
                    }
                }
                boolean isLive = playInfo.getPlayType() == 1;
                if (isLive && configMap.containsKey("spvfps_live")) {
                    extraMap.put("spvfps", configMap.get("spvfps_live"));
                }
                if (isLive == false && configMap.containsKey("spvfps_vod")) {
                    extraMap.put("spvfps", configMap.get("spvfps_vod"));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                TVKLogger.info(LOG_TAG, "configVideoInfoMapToExtraMap: " + e.getMessage());
            }
        }

        /**
         * For live play only, moves live_playbacktime from the config map into the playbacktime
         * request param. It removes the config entry, so a second call does nothing. A value
         * longer than 10 characters is read as ms and divided by 1000: "12345678901234" becomes
         * "12345678901", and an unparsable long value becomes "0". Shorter values pass through
         * unchanged.
         */
        static void convertLivePlaybackTime(TVKPlayerVideoInfo playInfo) {
            if (null == playInfo) {
                return;
            } else if (playInfo.getPlayType() != 1) {
                return;
            } else if (!playInfo.configMapContainsKey("live_playbacktime")) {
                return;
            } else {
                String unitSeconds = playInfo.getConfigMapValue("live_playbacktime", "");
                if (unitSeconds.length() > 10) {
                    unitSeconds = String.valueOf(DisplayUtils.parseLong(unitSeconds, 0L) / 1000L);
                }

                playInfo.getExtraRequestParamsMap().remove("playbacktime");
                playInfo.addExtraRequestParamsMap("playbacktime", unitSeconds);
                playInfo.removeConfigMap("live_playbacktime");
            }
        }

        /**
         * Copies the configured previous id into the previd request param; without the config key
         * the request map is left untouched.
         */
        public static void setPreviousIdParam(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo.configMapContainsKey("vinfo_key_previd")) {
                videoInfo.addExtraRequestParamsMap("previd", videoInfo.getConfigMapValue("vinfo_key_previd", ""));
            }

        }

        /**
         * With ai_speed_enable on, requests the smart_speed rich type at version 2.0.0; with it
         * off, existing values are not removed.
         */
        public static void setSmartSpeedParams(TVKPlayerVideoInfo videoInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.ai_speed_enable.getValue()) {
                videoInfo.addExtraRequestParamsMap("sprichtype", "smart_speed");
                videoInfo.addExtraRequestParamsMap("sprichver", "2.0.0");
            }
        }

        /**
         * Sets the bit with value 16 on the existing spm3u8tag and keeps the other bits. "3"
         * becomes "19", an empty or unparsable value becomes "16", and repeated calls change
         * nothing further.
         */
        public static void setSpm3u8TagParam(TVKPlayerVideoInfo videoInfo) {
            String m3u8Tag = videoInfo.getExtraRequestParamValue("spm3u8tag", "");
            int newM3u8Tag = DisplayUtils.parseInt(m3u8Tag, 0);
            newM3u8Tag |= 16;
            videoInfo.addExtraRequestParamsMap("spm3u8tag", String.valueOf(newM3u8Tag));
        }

        public static void setIncVerParam(TVKPlayerVideoInfo videoInfo) {
            String superVer = TVKBaseInfo.getFullVersion();
            if (!TextUtils.isEmpty(superVer)) {
                String[] versions = superVer.split("[.]");
                if (versions.length > 0) {
                    String tmp = versions[versions.length - 1];
                    videoInfo.addExtraRequestParamsMap("incver", tmp);
                }
            }
        }

        /**
         * Returns true only when the compatible_mode config is exactly "cache_record_video"; null
         * info gives false.
         */
        static boolean isCacheRecordCompatible(TVKPlayerVideoInfo playInfo) {
            if (null == playInfo) {
                return false;
            } else {
                String compatible = playInfo.getConfigMapValue("compatible_mode", "");
                return "cache_record_video".equals(compatible);
            }
        }

        /**
         * Clears the previous id from both maps, so hasPreviousId and later requests no longer see
         * it.
         */
        static void removePreviousIdParam(TVKPlayerVideoInfo playInfo) {
            if (null == playInfo) {
                return;
            } else {
                playInfo.getExtraRequestParamsMap().remove("previd");
                playInfo.removeConfigMap("vinfo_key_previd");
            }
        }

        /**
         * Returns true only for the exact string "true"; "TRUE" or a missing key gives false.
         */
        static boolean isSelfPlayerPreload(TVKPlayerVideoInfo videoInfo) {
            boolean ret = TextUtils.equals(videoInfo.getConfigMapValue("self_player_preload", null), Boolean.TRUE.toString());
            return ret;
        }

        /**
         * Reads the config map, not the request params, so it keeps reporting a previous id until
         * removePreviousIdParam clears the config entry.
         */
        static boolean hasPreviousId(TVKPlayerVideoInfo videoInfo) {
            String previousId = videoInfo.getConfigMapValue("vinfo_key_previd", "");
            return !TextUtils.isEmpty(previousId);
        }

        static boolean hasPlaybackTimeParam(TVKPlayerVideoInfo videoInfo) {
            return videoInfo != null && videoInfo.getExtraRequestParamsMap() != null && videoInfo.getExtraRequestParamsMap().containsKey("playbacktime");
        }

        public static void setSubtitleParam(TVKPlayerVideoInfo videoInfo) {
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_subtitle.getValue()) {
                videoInfo.addExtraRequestParamsMap("spsrt", "1");
            }
        }

        static String getTrackConfig(TVKPlayerVideoInfo playInfo) {
            return playInfo.getConfigMapValue("track", "");
        }

        /**
         * Order matters here. Config keys are copied first so later steps can see and override
         * them: setPreviousIdParam rewrites previd, and setDolbyAudioParam may remove a copied
         * spaudio. The live playback time is converted before the CGI params are applied. The
         * third argument goes to applyCgiParams and the fourth to setDolbyAudioParam.
         */
        public static void prepareAllParams(TVKPlayerVideoInfo videoInfo, String playMode, boolean isAdaptive, boolean isHostile) {
            copyConfigToExtraParams(videoInfo);
            convertLivePlaybackTime(videoInfo);
            applyCgiParams(videoInfo, playMode, isAdaptive);
            setSubtitleParam(videoInfo);
            setDolbyAudioParam(videoInfo, isHostile);
            setPreviousIdParam(videoInfo);
            setSpwmParam(videoInfo);
            setIncVerParam(videoInfo);
            setSmartSpeedParams(videoInfo);
            setSpm3u8TagParam(videoInfo);
            setAbUserIdParam(videoInfo);
        }

        /**
         * Returns null when there is no info or no current audio track, never an empty-string
         * default.
         */
        static String getCurAudioTrackName(TVKNetVideoInfo netInfo) {
            if (null == netInfo) {
                return null;
            } else {
                TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = netInfo.getCurAudioTrack();
                return null == audioTrackInfo ? null : audioTrackInfo.getAudioTrack();
            }
        }

        /**
         * The bit with value 8 marks proxy capability and brings in the ssv value from the
         * data-transport module. Live uses 8 alone when the native module is up and both live
         * chacha20 and live proxy are on; otherwise it uses the app value. VOD ORs 8 into the app
         * value when the native module is up and use_proxy is on. For example, app drm "1" on VOD
         * with the proxy gives 9, writing drm "9" plus ssv.
         */
        private static int computeDrmCapability(String tag, TVKPlayerVideoInfo videoInfo, int runTimeDrmCapability) {
            String appDrmCapabilityStr = videoInfo.getExtraRequestParamValue("drm", "0");
            int appDrmCapability = DisplayUtils.parseInt(appDrmCapabilityStr, 0);
            int proxyDrmCapability = 0;
            int defaultDrmCapability;
            if (videoInfo.getPlayType() == 1) {
                if (TPDataTransportMgr.isNativeInit()
                        && TVKMediaPlayerConfig.PlayerConfig.live_chacha20_enable.getValue()
                        && TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue()) {
                    defaultDrmCapability = 0 | 8;
                } else {
                    defaultDrmCapability = appDrmCapability;
                }
            } else if (TPDataTransportMgr.isNativeInit()
                    && TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()) {
                defaultDrmCapability = appDrmCapability | 8;
            } else {
                defaultDrmCapability = appDrmCapability | 0;
            }
            // A runtime value other than -1 replaces both the app value and the config-derived
            // one.
            if (runTimeDrmCapability != -1) {
                defaultDrmCapability = runTimeDrmCapability;
            }
            if (defaultDrmCapability > 0) {
                if ((defaultDrmCapability & 8) != 0) {
                    videoInfo.addExtraRequestParamsMap("ssv", TPDataTransportMgr.getGlobalAccessibleNativeInfo(9));
                }
                videoInfo.addExtraRequestParamsMap("drm", String.valueOf(defaultDrmCapability));
            } else {
                // A capability of 0 or less removes both params, so values from an earlier request
                // on the same video info do not remain.
                videoInfo.getExtraRequestParamsMap().remove("drm");
                videoInfo.getExtraRequestParamsMap().remove("ssv");
            }

            TVKLogger.info(tag, "CGI :drm capability"
                    + " : app drmCap :" + appDrmCapability
                    + ", proxy drmCap :" + (TPDataTransportMgr.isNativeInit() ? 8 : proxyDrmCapability)
                    + ", drm capability : runTime drmCap :" + runTimeDrmCapability
                    + ", final drmCap :" + defaultDrmCapability
            );
            return defaultDrmCapability;
        }

        /**
         * Writes the ad JSON and session id when the response has ads and removes both otherwise,
         * keeping the request map in step with the latest response. Null video info does nothing.
         */
        public static void setAdParams(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo) {
            if (null == videoInfo) {
                return;
            } else {
                if (hasAdInfo(netInfo)) {
                    videoInfo.addExtraRequestParamsMap("adpinfo", netInfo.getAdInfo().getPAdInfoJson());
                    videoInfo.addExtraRequestParamsMap("adsid", netInfo.getAdInfo().getSessionId());
                } else {
                    videoInfo.getExtraRequestParamsMap().remove("adpinfo");
                    videoInfo.getExtraRequestParamsMap().remove("adsid");
                }

            }
        }

        static boolean hasAdInfo(TVKNetVideoInfo netInfo) {
            return null != netInfo && null != netInfo.getAdInfo() && null != netInfo.getAdInfo().getPAdInfoList() && netInfo.getAdInfo().getPAdInfoList().size() > 0;
        }

        /**
         * When a previous id is configured, the request vid is replaced with the vid the response
         * returned. VOD responses also supply the session id from adsid.
         */
        static void setVidAndSession(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo) {
            if (null != videoInfo && null != netInfo) {
                String previousId = videoInfo.getConfigMapValue("vinfo_key_previd", "");
                if (!TextUtils.isEmpty(previousId)) {
                    videoInfo.setVid(netInfo.getVid());
                }

                if (netInfo instanceof TVKVideoInfo) {
                    videoInfo.setSessionId(((TVKVideoInfo) netInfo).getAdsid());
                }

            }
        }

        /**
         * Caps the definition at force_definition when compareDefinition ranks the current one
         * higher, updating both the model's play info and the wrapper param. An empty current
         * definition is copied to the param as it is. Otherwise, for play types 2 and 3 with
         * download type 1, "hd" in any case is rewritten to "mp4". Any other case leaves the
         * param's definition unchanged.
         */
        static void applyForceDefinition(TVKPlayerWrapperParam param, PlayerModel model) {
            if (null == param) {
                return;
            }

            if (null == model) {
                return;
            }
            if (null == param.videoInfo()) {
                return;
            }
            String forceDefinition = TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue();
            if (forceDefinition == null) {
                forceDefinition = "";
            }
            String curDefinition = model.getPlayInfo().getDefinition();
            // 强制修改清晰度
            if (!TextUtils.isEmpty(forceDefinition) && DisplayUtils.compareDefinition(curDefinition, forceDefinition) > 0) {
                model.getPlayInfo().setDefinition(forceDefinition);
                param.definition(forceDefinition);
            } else if (TextUtils.isEmpty(curDefinition)) {
                param.definition(curDefinition);
            } else {
                boolean hasDownloadDefinition = param.videoInfo().getPlayType() == 2 || param.videoInfo().getPlayType() == 3;
                if (hasDownloadDefinition && curDefinition.equalsIgnoreCase("hd") && model.getPlayInfo().getDownloadType() == 1) {
                    model.getPlayInfo().setDefinition("mp4");
                    param.definition("mp4");
                }

            }
        }

        /**
         * Removes spaudio when the flag is false, or for live play while live_dolbyaudio_enable is
         * off. It never adds spaudio; that value can only come from the copied config.
         */
        public static void setDolbyAudioParam(TVKPlayerVideoInfo videoInfo, boolean isAdaptive) {
            if (!isAdaptive) {
                videoInfo.getExtraRequestParamsMap().remove("spaudio");
            }

            if (videoInfo.getPlayType() == 1 && !TVKMediaPlayerConfig.PlayerConfig.live_dolbyaudio_enable.getValue()) {
                videoInfo.getExtraRequestParamsMap().remove("spaudio");
            }

        }

        /**
         * Does nothing unless the multi-audio-track config is on; then spau is always "1". A
         * non-empty track list sets track and atime, converting ms to whole seconds so 90500 gives
         * "90". An empty list removes track but leaves any earlier atime.
         */
        public static void setAudioTrackParams(TVKPlayerVideoInfo videoInfo, String trackInfos, long trackTime) {
            if (false == TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
                return;
            }
            videoInfo.addExtraRequestParamsMap("spau", String.valueOf(1));
            if (!TextUtils.isEmpty(trackInfos)) {
                videoInfo.addExtraRequestParamsMap("atime", String.valueOf(trackTime / 1000L));
                videoInfo.addExtraRequestParamsMap("track", trackInfos);
            } else {
                videoInfo.getExtraRequestParamsMap().remove("track");
            }
        }

        /**
         * Passing -1 keeps the computed capability; any other value forces it. The final value is
         * returned as well as written into the request map.
         */
        public static int getDrmCapability(String tag, TVKPlayerVideoInfo videoInfo, int drmCapability) {
            return computeDrmCapability(tag, videoInfo, drmCapability);
        }

        /**
         * The flag is inverted before RequestParamHelper sees it. prepareAllParams passes true
         * here, so the helper receives false.
         */
        public static void applyCgiParams(TVKPlayerVideoInfo playInfo, String playType, boolean isHostile) {
            RequestParamHelper.applyParams(playInfo, playType, !isHostile);
        }

        private static void setAbUserIdParam(TVKPlayerVideoInfo videoInfo) {
            if (null == videoInfo) {
                return;
            } else {
                // Always writes abuserid, overwriting any value copied earlier.
                String value = TVKCommParams.getAbUserId();
                videoInfo.addExtraRequestParamsMap("abuserid", value);
            }
        }

        /**
         * Only play types 2 and 8 keep start and skip-end positions; other types reset both to 0.
         * Response bounds in seconds are multiplied by 1000. With a previous id and skip_start_end
         * "true", a vid matching historyVid keeps the app values, using the response values only
         * where those are 0, while a different vid takes the response values. With a previous id,
         * a different vid and no skip config, both become 0. Without a previous id, the app values
         * stay.
         */
        static void adjustStartSkipPosition(int i, TVKPlayerWrapperParam param, TVKNetVideoInfo info, PlayerModel model) {
            if (null == param.videoInfo()) {
                return;
            }
            if (param.videoInfo().getPlayType() != 2 && param.videoInfo().getPlayType() != 8) {
                param.startPosition(0L);
                param.skipEndPosition(0L);
            } else {
                long startPos = param.startPosition();
                long endPos = param.skipEndPosition();
                long vinfoStartPos = info.getStartPos() * 1000;
                long vinfoEndPos = info.getEndPos() * 1000;
                boolean hasPreviousId = hasPreviousId(param.videoInfo());
                boolean isPreviewVideo = MediaSourceBuilder.isPreviewVideo(info);
                String vidFromHistory = param.videoInfo().getConfigMapValue("historyVid", "");
                boolean isNeedSkipTimeConfig = param.videoInfo().getConfigMapValue("skip_start_end", "").equals("true");
                boolean videoInfoVidEqVidFromHistory = vidFromHistory.equals(info.getVid());

                if (hasPreviousId && videoInfoVidEqVidFromHistory && isNeedSkipTimeConfig) {
                    startPos = startPos != 0 ? startPos : vinfoStartPos != 0 ? vinfoStartPos : startPos;
                    endPos = endPos != 0 ? endPos : vinfoEndPos != 0 ? vinfoEndPos : endPos;
                } else if (hasPreviousId && videoInfoVidEqVidFromHistory == false && isNeedSkipTimeConfig) {
                    startPos = vinfoStartPos;
                    endPos = vinfoEndPos;
                } else if (hasPreviousId && false == videoInfoVidEqVidFromHistory) {
                    endPos = 0;
                    startPos = 0;
                }

                TVKLogger.info(LOG_TAG, "dealVideoInfoStartSkipTime: " + startPos + ", " + endPos);
                param.startPosition(startPos);
                param.skipEndPosition(endPos);
                adjustPrePlayPosition(param, model, info, isPreviewVideo);
                // Only when i is 0 is the adjusted start copied into the model's last position.
                if (i == 0) {
                    model.setLastPosition(param.startPosition());
                }
            }
        }

        /**
         * The window is [start, start + preview time) in ms. Unless st is 2, a start outside it
         * moves to the window start in both the param and the model: a window start of 0 and time
         * 360 turn a requested 400000 into 0. The move does not depend on isPreviewVideo, so a
         * non-2 st with zero preview time also pulls the start to the window start. Preview videos
         * also lose their skip-end position.
         */
        private static void adjustPrePlayPosition(TVKPlayerWrapperParam param, PlayerModel model, TVKNetVideoInfo info, boolean isPreviewVideo) {
            long prePlayStartPos = info.getPrePlayStartPos() * 1000;
            long prePlayEndPos = (info.getPrePlayStartPos() + info.getPrePlayTime()) * 1000;
            boolean outPosition = param.startPosition() < prePlayStartPos || param.startPosition() >= prePlayEndPos;

            boolean isFreeNoPreview = info.getSt() == 2;

            if (!isFreeNoPreview && outPosition) {
                TVKLogger.error(LOG_TAG, "dealVideoInfoStartSkipTime prePlay startPos=" + prePlayStartPos);
                param.startPosition(prePlayStartPos);
                model.setLastPosition(prePlayStartPos);
            }

            if (isPreviewVideo) {
                TVKLogger.info(LOG_TAG, "dealVideoInfoStartSkipTime prePlay skipEndPos=0");
                param.skipEndPosition(0L);
            }

        }

        /**
         * For live play only, a response with a playback start of 0 drops the playbacktime param.
         * The live-playback flag then mirrors whether playbacktime is still present.
         */
        static void updatePlaybackTimeFlag(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netInfo, PlayerModel model) {
            if (null != videoInfo && null != netInfo) {
                if (videoInfo.getPlayType() != 1) {
                    return;
                }

                if (netInfo.getPlayBackStart() == 0L) {
                    videoInfo.getExtraRequestParamsMap().remove("playbacktime");
                    model.setLivePlayBack(false);
                }

                if (videoInfo.getExtraRequestParamsMap().containsKey("playbacktime")) {
                    model.setLivePlayBack(true);
                } else {
                    model.setLivePlayBack(false);
                }

            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // InnerClass: PlayerLogger
    // 各类业务日志输出
    // ════════════════════════════════════════════════════════════════════════
    static class PlayerLogger {
        /**
         * Last print time in wall-clock ms for each warning cause, used by logPlayerException to
         * throttle repeated warnings. Entries are only added or overwritten, never removed.
         */
        private static Map<String, Long> lastErrorTimeMap = new HashMap<String, Long>(10);

        static void logParams(String tag, TVKPlayerWrapperParam param) {
            param.dumpParams(tag);
        }

        static void logSurfaceDestroy(String tag, TVKPlayerState state, int action) {
            TVKLogger.info(tag, "surface destroy situation : "
                    + "state:" + state.curStateToString() + ", "
                    + "pre state:" + state.preStateToString() + ", "
                    + "suspend state:" + state.suspendToString() + ", "
                    + "extra state:" + state.extraToString() + ", "
                    + "action:" + describeAction(action));
        }

        /**
         * Looks the code up in apiActionMap; codes without an entry, such as 10, are logged as
         * unknown.
         */
        static void logApiCall(int api) {
            PlayerLogger.ApiAction action = apiActionMap.get(api);
            if (null != action) {
                action.run();
            } else {
                TVKLogger.info(LOG_TAG, "api call : unknown api : " + api);
            }
        }

        /**
         * Must stay above the static block that fills it. Using the field by simple name in that
         * block before its declaration would not compile.
         */
        private static Map<Integer, ApiAction> apiActionMap = new HashMap<Integer, ApiAction>();

        static {
            apiActionMap.put(2, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : open media");
                }
            });
            apiActionMap.put(3, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : update view");
                }
            });
            apiActionMap.put(4, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : update user info");
                }
            });
            apiActionMap.put(5, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : set view param");
                }
            });
            apiActionMap.put(6, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : set play speed");
                }
            });
            apiActionMap.put(7, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : start");
                }
            });
            apiActionMap.put(8, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : pause");
                }
            });
            apiActionMap.put(9, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : stop");
                }
            });
            apiActionMap.put(11, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : switch definition");
                }
            });
            apiActionMap.put(12, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : switch audio track");
                }
            });
            apiActionMap.put(13, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : release");
                }
            });
            apiActionMap.put(14, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : seek to");
                }
            });
            apiActionMap.put(16, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : set loop back");
                }
            });
            apiActionMap.put(17, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : set audio gain");
                }
            });
            apiActionMap.put(18, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : pause download");
                }
            });
            apiActionMap.put(19, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : resume download");
                }
            });
            apiActionMap.put(31, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : capture img");
                }
            });
            apiActionMap.put(33, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : prepare");
                }
            });
            apiActionMap.put(15, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : set outPutMute");
                }
            });
            apiActionMap.put(37, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : select track");
                }
            });
            apiActionMap.put(41, new ApiAction() {
                @Override
                public void run() {
                    TVKLogger.info(LOG_TAG, "api call : preload");
                }
            });
        }

        interface ApiAction {
            void run();
        }

        /**
         * Codes 101 to 112, except 108, have labels; any other code is logged as an unknown
         * callback.
         */
        static void logPlayerCallback(int what) {
            switch (what) {
                case 101: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player prepared ");
                    break;
                }
                case 102: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player complete ");
                    break;
                }
                case 103: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player info ");
                    break;
                }
                case 104: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player error ");
                    break;
                }
                case 105: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player seek complete ");
                    break;
                }
                case 106: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player video size change ");
                    break;
                }
                case 107: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player data output");
                    break;
                }
                case 109: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player video cgied");
                    break;
                }
                case 110: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player view create");
                    break;
                }
                case 111: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player view changed");
                    break;
                }
                case 112: {
                    TVKLogger.info(LOG_TAG, "player call, what : on player view destroy");
                    break;
                }
                default: {
                    TVKLogger.info(LOG_TAG, "player call, what : unknown callback");
                    break;
                }
            }


        }

        /**
         * Tags the decoder list with [HEVC] when H.265 is enabled and [AVC] otherwise.
         */
        static void logCodecChoice(List<Integer> selectedDecoders, boolean isH265Enable) {
            String h265 = isH265Enable ? "[HEVC] " : "[AVC] ";
            String codecLog = "player config : player  choose " + h265 + selectedDecoders.toString();
            TVKLogger.info(LOG_TAG, codecLog);
        }

        /**
         * Builds text such as "player [invalid arg] [13000003-5]error" for code 13000003 with
         * param 5; unlisted codes are labelled unknown.
         */
        static String playerErrorMessage(int errCode, int errParam) {
            String exceptionMessage = "";
            switch (errCode) {
                case 13000000:
                    exceptionMessage = "player [general] [" + errCode + "-" + errParam + "]error";
                    break;
                case 13000001:
                    exceptionMessage = "player [not init] [" + errCode + "-" + errParam + "]error";
                    break;
                case 13000002:
                    exceptionMessage = "player [not imple] [" + errCode + "-" + errParam + "]error";
                    break;
                case 13000003:
                    exceptionMessage = "player [invalid arg] [" + errCode + "-" + errParam + "]error";
                    break;
                case 13000004:
                    exceptionMessage = "player [unmatched state] [" + errCode + "-" + errParam + "]error";
                    break;
                case 13000010:
                    exceptionMessage = "player [create player core failed] [" + errCode + "-" + errParam + "]error";
                    break;
                default:
                    exceptionMessage = "player [unknown] [" + errCode + "-" + errParam + "]error";
                    break;
            }
            return exceptionMessage;
        }

        /**
         * Only the error text reaches the message, so "timeout" gives "CGI : [ timeout] error".
         */
        static String cgiErrorMessage(int cgiErrCode, int vinfoRet, int httpStatus, String referUrl, String error) {
            String exceptionMessage = "";
            exceptionMessage = "CGI : [ " + error + "] error";
            return exceptionMessage;
        }

        static void logSurfaceCreated(String tag, TVKPlayerState state, int action) {
            TVKLogger.info(tag, "surface created situation : "
                    + "state:" + state.curStateToString() + ", "
                    + "pre state:" + state.preStateToString() + ", "
                    + "suspend state:" + state.suspendToString() + ", "
                    + "extra state:" + state.extraToString() + ", "
                    + "action:" + describeSurfaceAction(action));
        }

        /**
         * Logs once per PlayerUsage. Usage counts as ready for player type 1, or when the player
         * type and both decoder types are all non-zero. Before that the logged flag is reset to
         * false so a later call can try again. Type 1 prints only the player line and returns
         * before the decoder lines.
         */
        static void logPlayerUsage(PlayerModel.PlayerUsage playerUsage) {
            if (null == playerUsage) {
                return;
            } else if (playerUsage.isLogged()) {
                return;
            }
            boolean isReady = false
                    || (playerUsage.getVideoDecoderType() != 0 && playerUsage.getAudioDecoderType() != 0 && playerUsage.getPlayerType() != 0)
                    || playerUsage.getPlayerType() == 1;
            if (false == isReady) {
                playerUsage.setLogged(false);
                return;
            }
            TVKLogger.debug(LOG_TAG, "player use  : " + "******************************************");
            playerUsage.setLogged(true);
            if (playerUsage.getPlayerType() == 1) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "PlayerType : Android Player");
                TVKLogger.debug(LOG_TAG, "player use  : " + "******************************************");
                return;
            } else if (playerUsage.getPlayerType() == 2) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "PlayerType : Thumb Player");
            }

            if (playerUsage.getVideoDecoderType() == 0) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "VideoDecoder : Unknown Decoder");
            }
            if (playerUsage.getVideoDecoderType() == DecoderType.VIDEO_FFMPEG) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "VideoDecoder : FFMPEG Decoder");
            }
            if (playerUsage.getVideoDecoderType() == DecoderType.VIDEO_MEDIACODEC) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "VideoDecoder : MediaCodec Decoder");
            }
            if (playerUsage.getAudioDecoderType() == 0) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "#AudioDecoder : Unknown Decoder");
            }
            if (playerUsage.getAudioDecoderType() == DecoderType.AUDIO_FFMPEG) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "AudioDecoder : FFMPEG Decoder");
            }
            if (playerUsage.getAudioDecoderType() == DecoderType.AUDIO_MEDIACODEC) {
                TVKLogger.debug(LOG_TAG, "player use  : " + "AudioDecoder : MediaCodec Decoder");
            }
            TVKLogger.debug(LOG_TAG, "player use  : " + "******************************************");
        }

        /**
         * mediaInfo must be non-null. An empty raw info string selects the system-player branch,
         * which prints only width, height and duration; otherwise the full container, video and
         * audio fields are printed.
         */
        static void logMediaInfo(PlayerModel.MediaInfo mediaInfo) {
            TVKLogger.debug(LOG_TAG, "media info : " + "******************************************");
            TVKLogger.debug(LOG_TAG, "media info : " + "******************************************");
            TVKLogger.debug(LOG_TAG, "media info : " + "*************** MediaInfo ***************");
            TVKLogger.debug(LOG_TAG, "media info : " + "******************************************");
            if (TextUtils.isEmpty(mediaInfo.getRawInfo())) {
                TVKLogger.debug(LOG_TAG, "media info : " + "obtain from system player");
                TVKLogger.debug(LOG_TAG, "media info : " + "video_width  : " + mediaInfo.getVideoWidth());
                TVKLogger.debug(LOG_TAG, "media info : " + "video_height : " + mediaInfo.getVideoHeight());
                TVKLogger.debug(LOG_TAG, "media info : " + "duration     : " + mediaInfo.getDuration());
            } else {
                TVKLogger.debug(LOG_TAG, "media info : " + "obtain from thumb player");
                TVKLogger.debug(LOG_TAG, "media info : " + "##container");
                TVKLogger.debug(LOG_TAG, "media info : " + "container format : " + String.valueOf(mediaInfo.getContainerFormat()));
                TVKLogger.debug(LOG_TAG, "media info : " + "duration         : " + String.valueOf(mediaInfo.getDuration()));
                TVKLogger.debug(LOG_TAG, "media info : " + "##video info");
                TVKLogger.debug(LOG_TAG, "media info : " + "video_codec      : " + mediaInfo.getVideoCodec());
                TVKLogger.debug(LOG_TAG, "media info : " + "video_profile    : " + mediaInfo.getVideoProfile());
                TVKLogger.debug(LOG_TAG, "media info : " + "video_width      : " + String.valueOf(mediaInfo.getVideoWidth()));
                TVKLogger.debug(LOG_TAG, "media info : " + "video_height     : " + String.valueOf(mediaInfo.getVideoHeight()));
                TVKLogger.debug(LOG_TAG, "media info : " + "video_bitrate    : " + mediaInfo.getVideoBitrate());
                TVKLogger.debug(LOG_TAG, "media info : " + "##audio info");
                TVKLogger.debug(LOG_TAG, "media info : " + "audio_codec      : " + mediaInfo.getAudioCodec());
                TVKLogger.debug(LOG_TAG, "media info : " + "audio_profile    : " + mediaInfo.getAudioProfile());
                TVKLogger.debug(LOG_TAG, "media info : " + "audio_bitrate    : " + String.valueOf(mediaInfo.getAudioBitrate()));
                TVKLogger.debug(LOG_TAG, "media info : " + "audio_channels   : " + String.valueOf(mediaInfo.getAudioChannels()));
                TVKLogger.debug(LOG_TAG, "media info : " + "audio_sampleRate : " + String.valueOf(mediaInfo.getAudioSampleRate()));
            }
            TVKLogger.debug(LOG_TAG, "media info : " + "******************************************");
        }

        /**
         * Levels 2 and 4 print the error model, type and code; level 1 is throttled; levels 3 and
         * 5 print only cause and state; any other level prints nothing. Level 4 with retry mode 1
         * also prints the retry param. Retry mode 2 throws a RuntimeException out of this logger,
         * so callers see the exception.
         */
        static void logPlayerException(TVKPlayerWrapperException e) {
            switch (e.commonInfo.level) {
                case 2: {
                    TVKLogger.error(LOG_TAG, "**************************************************************");
                    TVKLogger.error(LOG_TAG, "player exception");
                    TVKLogger.error(LOG_TAG, "player exception" + " : level : error (ps : need notify error to app)");
                    TVKLogger.error(LOG_TAG, "player exception : cause : " + e.commonInfo.cause);
                    TVKLogger.error(LOG_TAG, "player exception : state : " + e.commonInfo.state);
                    TVKLogger.error(LOG_TAG, "player exception : error.model : " + e.errorInfo.model);
                    TVKLogger.error(LOG_TAG, "player exception : error.type  : " + e.errorInfo.type);
                    TVKLogger.error(LOG_TAG, "player exception : error.code  : " + e.errorInfo.code);
                    TVKLogger.error(LOG_TAG, "**************************************************************");
                    break;
                }
                case 1: {
                    long lastCheckTime = System.currentTimeMillis();
                    // A cause never seen before reads as time 0, so its first warning always
                    // passes the interval checks.
                    long lastSaveTime = lastErrorTimeMap.get(e.commonInfo.cause) == null ? 0 : lastErrorTimeMap.get(e.commonInfo.cause);
                    long intervalError = lastCheckTime - lastSaveTime;
                    int arrt = e.commonInfo.printMode;
                    // printMode 1 prints at most once a second per cause and printMode 2 once
                    // every 10 seconds. Mode 3 never prints, and 0 or any other value always
                    // prints. Under mode 2, a cause last printed 4000 ms ago is skipped, and the
                    // stored time changes only when something is printed.
                    boolean isRepeatLongPeriod = arrt == 1 && intervalError >= 1000;
                    boolean isRepeatShortPeriod = arrt == 2 && intervalError >= 1000 * 10;
                    boolean needPrintError = arrt == 0 || isRepeatLongPeriod || isRepeatShortPeriod || (arrt != 1 && arrt != 2 && arrt != 3);
                    if (false == needPrintError) {
                        return;
                    }
                    lastErrorTimeMap.put(e.commonInfo.cause, System.currentTimeMillis());
                    TVKLogger.warn(LOG_TAG, "**************************************************************");
                    TVKLogger.warn(LOG_TAG, "player exception");
                    TVKLogger.warn(LOG_TAG, "player exception" + " : level : warning (ps : just log or notify)");
                    TVKLogger.warn(LOG_TAG, "player exception : cause : " + e.commonInfo.cause);
                    TVKLogger.warn(LOG_TAG, "player exception : state : " + e.commonInfo.state);
                    TVKLogger.error(LOG_TAG, "**************************************************************");
                    break;
                }
                case 3: {
                    TVKLogger.error(LOG_TAG, "**************************************************************");
                    TVKLogger.error(LOG_TAG, "player exception");
                    TVKLogger.error(LOG_TAG, "player exception" + " : level : fatal (ps : active crash app)");
                    TVKLogger.error(LOG_TAG, "player exception : cause : " + e.commonInfo.cause);
                    TVKLogger.error(LOG_TAG, "player exception : state : " + e.commonInfo.state);
                    TVKLogger.error(LOG_TAG, "**************************************************************");
                    break;
                }
                case 4: {
                    TVKLogger.info(LOG_TAG, "**************************************************************");
                    TVKLogger.info(LOG_TAG, "player exception");
                    TVKLogger.info(LOG_TAG, "player exception" + " : level : retry (ps : need retry CGI or retry other player)");
                    TVKLogger.info(LOG_TAG, "player exception : cause : " + e.commonInfo.cause);
                    TVKLogger.info(LOG_TAG, "player exception : state : " + e.commonInfo.state);
                    TVKLogger.info(LOG_TAG, "player exception : error.model : " + e.errorInfo.model);
                    TVKLogger.info(LOG_TAG, "player exception : error.type  : " + e.errorInfo.type);
                    TVKLogger.info(LOG_TAG, "player exception : error.code  : " + e.errorInfo.code);
                    if (e.retryInfo.mode == 1) {
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.audioTrack :" + e.retryInfo.param.getAudioTrack());
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.definition :" + e.retryInfo.param.getDefinition());
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.h265Enable :" + e.retryInfo.param.getH265Enable());
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.dolbyEnable :" + e.retryInfo.param.getDolbyEnable());
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.drmCap :" + e.retryInfo.param.getDrmCap());
                        TVKLogger.info(LOG_TAG, "player exception : retryInfo.hdrEnable : " + e.retryInfo.param.getHdrEnable());
                    }
                    if (e.retryInfo.mode == 2) {
                        throw new RuntimeException("mode : player retry can not supported currently");
                    }
                    TVKLogger.info(LOG_TAG, "**************************************************************");
                    break;
                }
                case 5: {
                    TVKLogger.info(LOG_TAG, "**************************************************************");
                    TVKLogger.warn(LOG_TAG, "player exception");
                    TVKLogger.warn(LOG_TAG, "player exception" + " : level : warning (ps : normal reopen)");
                    TVKLogger.warn(LOG_TAG, "player exception : cause : " + e.commonInfo.cause);
                    TVKLogger.warn(LOG_TAG, "player exception : state : " + e.commonInfo.state);
                    TVKLogger.info(LOG_TAG, "**************************************************************");
                    break;
                }
            }
        }

        /**
         * Maps 1 to stop and 2 to pause; every other action is described as doing nothing.
         */
        static String describeAction(int action) {
            if (action == 1) {
                return "stop player";
            } else if (action == 2) {
                return "pause player";
            } else {
                return "do nothing";
            }
        }

        /**
         * Logs the response's vid, stream format, codec, current and available definitions and
         * duration. DRM names are added only when a player DRM type is set. Live stream format 2
         * is hls and 1 is flv. VOD download types follow describeDownloadType, except that 8 also
         * counts as hls. Definition lists must be non-null because they are iterated without a
         * check.
         */
        static void logVideoInfoResponse(int cgiType, PlayerModel model) {
            TVKLogger.debug(LOG_TAG, "****************************************************************");
            TVKLogger.debug(LOG_TAG, "CGI : ** videoInfo Response **");
            StringBuilder sb = new StringBuilder();
            if (null == model.getNetVideoInfo()) {
                TVKLogger.info(LOG_TAG, "CGI : response : null");
                TVKLogger.debug(LOG_TAG, "****************************************************************");
                return;
            }
            TVKNetVideoInfo netInfo = model.getNetVideoInfo();
            String vid = "unknown";
            String format = "unknown";
            String codec = "unknown";
            String defaultDefn = "unknown";
            if (netInfo instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) netInfo;
                vid = liveInfo.getVid();
                if (liveInfo.getStreamFormat() == 2) {
                    format = "hls";
                } else if (liveInfo.getStreamFormat() == 1) {
                    format = "flv";
                }
                Iterator<TVKNetVideoInfo.DefnInfo> iterator = liveInfo.getDefinitionList().iterator();
                while (iterator.hasNext()) {
                    TVKNetVideoInfo.DefnInfo defn = iterator.next();
                    sb.append("(");
                    sb.append(defn.getDefn());
                    sb.append(":");
                    sb.append(defn.getDefnName());
                    sb.append(")").append(" ");
                }
                codec = liveInfo.isHevc() ? "h265" : "h264";
                if (liveInfo.getCurDefinition() != null) {
                    defaultDefn = liveInfo.getCurDefinition().getDefn() + ":" + liveInfo.getCurDefinition().getDefnName();
                } else {
                    defaultDefn = "";
                }
            }

            if (netInfo instanceof TVKVideoInfo) {
                TVKVideoInfo vodInfo = (TVKVideoInfo) netInfo;
                vid = vodInfo.getVid();
                if (3 == vodInfo.getDownloadType() || 8 == vodInfo.getDownloadType()) {
                    format = "hls";
                } else if (1 == vodInfo.getDownloadType()) {
                    format = "http";
                } else if (4 == vodInfo.getDownloadType()) {
                    format = "5min_mp4";
                } else if (5 == vodInfo.getDownloadType()) {
                    format = "20min_mp4";
                }
                Iterator<TVKNetVideoInfo.DefnInfo> iterator = vodInfo.getDefinitionList().iterator();
                while (iterator.hasNext()) {
                    TVKNetVideoInfo.DefnInfo defn = iterator.next();
                    sb.append("(");
                    sb.append(defn.getDefn());
                    sb.append(":");
                    sb.append(defn.getDefnName());
                    sb.append(")").append(" ");
                }
                codec = vodInfo.isHevc() ? "h265" : "h264";
                if (vodInfo.getCurDefinition() != null) {
                    defaultDefn = vodInfo.getCurDefinition().getDefn() + ":" + vodInfo.getCurDefinition().getDefnName();
                } else {
                    defaultDefn = "";
                }
            }

            TVKLogger.info(LOG_TAG, "CGI : response type :" + describeCgiResponseType(cgiType)
                    + ", vid :" + vid
                    + ", format :" + format
                    + ", codec :" + codec
                    + ", cur definition :" + defaultDefn
                    + ", definitions :" + sb.toString()
                    + ", duration:" + netInfo.getDuration());

            if (model.getPlayerDrmType() != -1) {
                TVKLogger.info(LOG_TAG, "CGI : response values : special params : drm " + describeServerDrm(model.getVideoDrmType()));
                TVKLogger.info(LOG_TAG, "CGI : response values : special params : drm " + describeTpDrm(model.getPlayerDrmType()));
            }
            if (model.isHdr10Enabled()) {
                TVKLogger.info(LOG_TAG, "CGI : response values : special params : HDR10");
            }
            TVKLogger.debug(LOG_TAG, "****************************************************************");
        }

        /**
         * Logs nothing in states 1, 10 and 12. The stop reason comes from the suspend state, and
         * any state not listed is reported as a user action.
         */
        static void logStopInfo(String tag, PlayerModel model, TVKPlayerState state) {
            if (state.is(1, 10, 12)) {
                return;
            }
            TVKLogger.debug(tag, "stop info : " + "**************************************************");
            TVKLogger.info(tag, "stop info : " + "state when stop : " + state.toString());
            if (state.suspendIs(105)) {
                TVKLogger.info(tag, "stop info : stop reason : live play back");
            } else if (state.suspendIs(102)) {
                TVKLogger.info(tag, "stop info : stop reason : switch definition re open");
            } else if (state.suspendIs(106)) {
                TVKLogger.info(tag, "stop info : stop reason : app call refresh player");
            } else if (state.suspendIs(107)) {
                TVKLogger.info(tag, "stop info : stop reason : app pushed to background");
            } else {
                TVKLogger.info(tag, "stop info : stop reason : user action");
            }
            TVKLogger.info(tag, "stop info : position when stop : " + DisplayUtils.formatTime(model.getLastPosition()));
            TVKLogger.debug(tag, "stop info : " + "**************************************************");
        }

        /**
         * Labels the server DRM code that setDrmType stores; 4 and any code above 7 show as
         * drm_unknown.
         */
        static String describeServerDrm(int serverDrm) {
            String ret = "";
            switch (serverDrm) {
                case 0: {
                    ret = "server_drm_none";
                }
                break;
                case 1: {
                    ret = "server_drm_common";
                }
                break;
                case 2: {
                    ret = "server_drm_taihe";
                }
                break;
                case 3: {
                    ret = "server_drm_hls_enc";
                }
                break;
                case 6: {
                    ret = "server_china_drm";
                }
                break;
                case 7: {
                    ret = "server_china_drm2.0";
                }
                break;
                case 5: {
                    ret = "server_drm_widevine";
                }
                break;
                default: {
                    ret = "drm_unknown";
                }
                break;
            }
            return ret;
        }

        /**
         * Labels the player DRM type; -1 would show as tp_drm_unknown, but logVideoInfoResponse
         * only calls this when the type is not -1.
         */
        static String describeTpDrm(int tpDrm) {
            String ret = "";
            switch (tpDrm) {
                case 2: {
                    ret = "tp_china_drm_hw";
                }
                break;
                case 3: {
                    ret = "tp_self_china_drm2.0";
                }
                break;
                case 0: {
                    ret = "tp_widevine_hw";
                }
                break;
                default: {
                    ret = "tp_drm_unknown";
                }
                break;
            }
            return ret;
        }

        /**
         * Position -1 means returning to the live edge. The fourth combination, -1 while not in
         * playback, logs nothing.
         */
        static void logSeekForLive(String tag, long position, PlayerModel model) {
            if (position != -1 && model.isLivePlayBack()) { // 进度条seek
                TVKLogger.info(tag, "seek for live : position :" + position);
                TVKLogger.info(tag, "seek for live : current is live back play , and seek to other position , no need request video info");
            } else if (position == -1 && model.isLivePlayBack()) {  // 回直播
                TVKLogger.info(tag, "seek for live : position :" + position);
                TVKLogger.info(tag, "seek for live : current is live back play and back to original live play, need request video info");
            } else if (position != -1 && model.isLivePlayBack() == false) { // 第一次直播seek
                TVKLogger.info(tag, "seek for live : position :" + position);
                TVKLogger.info(tag, "seek for live : current is original live play , first seek for live , need request video info");
            }
        }

        /**
         * Type 8 has no case and shows as auto, while logVideoInfoResponse calls it hls.
         */
        static String describeDownloadType(int dlType) {
            String ret = "";
            switch (dlType) {
                case 1: {
                    ret = "http";
                }
                break;
                case 3: {
                    ret = "hls";
                }
                break;
                case 4: {
                    ret = "5min_mp4";
                }
                break;
                case 5: {
                    ret = "20min_mp4";
                }
                break;
                default: {
                    ret = "auto";
                }
                break;
            }
            return ret;
        }

        /**
         * Unlisted actions, including 1 and 7, fall through to action_call_error.
         */
        static String describeActionError(int action) {
            switch (action) {
                case 2: // disable_H265
                    return "action_disable_h265";
                case 3: // disable_DOLBY
                    return "action_disable_dolby";
                case 4: // decrease_drm
                    return "action_decrease_drm";
                case 5: // disable_hdr
                    return "action_disable_hdr";
                case 6: // decrease definition
                    return "action_decrease_definition";
                case 8: // remove_audio_track
                    return "action_remove_track";
            }
            return "action_call_error";
        }

        /**
         * Actions 0, 1 and 2 have labels; any other value gives "unknown".
         */
        static String describeSurfaceAction(int action) {
            switch (action) {
                case 1:
                    return "reopen player";
                case 0:
                    return "do nothing";
                case 2:
                    return "wakeup player";
            }
            return "unknown";
        }

        /**
         * Unlisted request types, such as 2, 5 and 6, give an empty string in the response log.
         */
        static String describeCgiResponseType(int actionType) {
            switch (actionType) {
                case 0:
                    return "normal request";
                case 1:
                    return "switch definition request";
                case 3:
                    return "switch audio track request";
                case 4:
                    return "loop play request";
                case 7:
                    return "live back play";
            }
            return "";
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // InnerClass: TrackUtils
    // 轨道/错误码/解码器映射工具
    // ════════════════════════════════════════════════════════════════════════
    static class TrackUtils {

        /**
         * Translates incoming codes into the wrapper's codes for mapErrorCode. -1 maps to 0, the
         * same result as a code with no entry.
         */
        private static Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

        static {
            codeMap.put(-1, 0);
            codeMap.put(3, 111);
            codeMap.put(10, 130);
            codeMap.put(11, 131);
            codeMap.put(104, 103);
            codeMap.put(105, 104);
            codeMap.put(106, 105);
            codeMap.put(150, 107);
            codeMap.put(151, 108);
            codeMap.put(200, 112);
            codeMap.put(201, 113);
            codeMap.put(203, 114);
            codeMap.put(204, 115);
            codeMap.put(255, 134);
            codeMap.put(210, 132);
            codeMap.put(211, 133);
            codeMap.put(501, 123);
            codeMap.put(500, 122);
            codeMap.put(50002, 124);
            codeMap.put(80000, 201);
            codeMap.put(80100, 537);
            codeMap.put(80001, 207);
            codeMap.put(50003, 210);
            codeMap.put(50000, 200);
            codeMap.put(50001, 508);
            codeMap.put(80002, 211);
            codeMap.put(259, 213);
            codeMap.put(256, 538);
            codeMap.put(212, 539);
        }

        /**
         * 1 and 2 map to the ffmpeg and MediaCodec audio decoder types; anything else is unknown.
         */
        static int toAudioDecoderType(int i) {
            if (i == 1) {
                return DecoderType.AUDIO_FFMPEG;
            }
            return i == 2 ? DecoderType.AUDIO_MEDIACODEC : DecoderType.UNKNOWN;
        }

        /**
         * Scans named audio tracks (media type 1) in array order and returns the first selected
         * track's name. If that track is internal, or nothing is selected, it returns the sentinel
         * "tvk_original_audio_track_name". Null or empty arrays also give the sentinel, so the
         * result is never null.
         */
        static String getSelectedAudioTrackName(TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    if (null != trackInfos[i]
                            && null != trackInfos[i].getName()
                            && trackInfos[i].getMediaType() == 1) {
                        if (trackInfos[i].isSelected() && trackInfos[i].isInternal()) {
                            return "tvk_original_audio_track_name";
                        }
                        if (trackInfos[i].isSelected()) {
                            return trackInfos[i].getName();
                        }
                    }
                }
                return "tvk_original_audio_track_name";
            } else {
                return "tvk_original_audio_track_name";
            }
        }

        /**
         * Returns the index in the full array, not among subtitles alone, of the first selected
         * named subtitle track (media type 3), or -1.
         */
        static int getSelectedSubtitleIndex(TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    if (null != trackInfos[i]
                            && null != trackInfos[i].getName()
                            && trackInfos[i].getMediaType() == 3
                            && trackInfos[i].isSelected()) {
                        return i;
                    }
                }

                return -1;
            } else {
                return -1;
            }
        }

        /**
         * 101 and 102 map to the ffmpeg and MediaCodec video decoder types; anything else is
         * unknown.
         */
        static int toVideoDecoderType(int i) {
            if (i == 101) {
                return DecoderType.VIDEO_FFMPEG;
            }
            return i == 102 ? DecoderType.VIDEO_MEDIACODEC : DecoderType.UNKNOWN;
        }

        /**
         * Returns the first named audio track whose name equals s. When s is the original-track
         * sentinel, the first internal audio track also matches. Returns -1 if nothing matches.
         * Tracks are checked in array order, so an earlier name match wins over a later internal
         * track.
         */
        static int findAudioTrackIndex(String s, TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    if (null != trackInfos[i]
                            && null != trackInfos[i].getName()
                            && trackInfos[i].getMediaType() == 1) {
                        if (trackInfos[i].getName().equals(s)) {
                            return i;
                        }
                        if (isOriginalAudioTrack(s) && trackInfos[i].isInternal()) {
                            return i;
                        }
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }

        /**
         * Returns the first selected named subtitle's name, or "" when none is selected or the
         * array is null or empty.
         */
        static String getSelectedSubtitleName(TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    if (null != trackInfos[i]
                            && null != trackInfos[i].getName()
                            && trackInfos[i].getMediaType() == 3
                            && trackInfos[i].isSelected()) {
                        return trackInfos[i].getName();
                    }
                }
                return "";
            } else {
                return "";
            }
        }

        /**
         * Returns the array index of the first subtitle track named exactly s, or -1; the
         * comparison is case-sensitive.
         */
        static int findSubtitleTrackIndex(String s, TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    if (null != trackInfos[i]
                            && null != trackInfos[i].getName()
                            && trackInfos[i].getMediaType() == 3
                            && trackInfos[i].getName().equals(s)) {
                        return i;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }

        /**
         * Returns the first internal audio track's name without checking it for null, and "" when
         * no internal audio track exists.
         */
        static String getInternalAudioTrackName(TPTrackInfo[] trackInfos) {
            if (null != trackInfos && trackInfos.length != 0) {
                for (int i = 0; i < trackInfos.length; ++i) {
                    TPTrackInfo trackInfo = trackInfos[i];
                    if (null != trackInfo && trackInfo.getMediaType() == 1 && trackInfo.isInternal()) {
                        return trackInfo.getName();
                    }
                }
                return "";
            } else {
                return "";
            }
        }

        /**
         * The original-track sentinel is shown as an empty string; every other value, null
         * included, passes through.
         */
        static String toDisplayAudioTrackName(String audioTrack) {
            return isOriginalAudioTrack(audioTrack) ? "" : audioTrack;
        }

        static boolean isOriginalAudioTrack(String audioTrack) {
            return "tvk_original_audio_track_name".equals(audioTrack);
        }

        /**
         * Codes without an entry give 0; for example 104 gives 103 and 999 gives 0.
         */
        static int mapErrorCode(int in) {
            Integer code = codeMap.get(in);
            return code != null ? code : 0;
        }

        /**
         * Decides whether preview permission has run out. For live, it applies only when a preview
         * start was recorded and the stream is an unpaid, pay-required preview with time and daily
         * count left. It returns true once elapsedRealtime has moved prePlayTime seconds past the
         * start, so 300 means 300000 ms. For VOD, unless flag is set, position 0, a position equal
         * to sinceMs or a sinceMs of -1 returns false before any window check.
         */
        static boolean isPermissionTimeout(PlayerModel model, long positionMs, long sinceMs, boolean flag) {
            boolean flag1 = false;
            if (model.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                long lastTime = model.getLivePreviewStartTime();
                if (lastTime <= 0L) {
                    return false;
                } else {
                    TVKNetVideoInfo info = model.getNetVideoInfo();
                    if (info.getPrePlayTime() <= 0L || info.getPrePlayCountPerDay() <= 0 || info.getIsPay() == 1 || info.getNeedPay() != 1) {
                        return false;
                    }
                    flag1 = SystemClock.elapsedRealtime() - lastTime >= info.getPrePlayTime() * 1000L;
                    return flag1;
                }
            }
            if (!flag && (positionMs == 0 || positionMs == sinceMs || sinceMs == -1)) {
                return false;
            }
            TVKNetVideoInfo info = model.getNetVideoInfo();
            boolean flag2 = false;
            // The video window is checked when exem is 3 or st is not 2. With enable_dolby_preview
            // on, it is [start - 15 s, end), floored at 0: bounds 60 and 420 give [45000, 420000),
            // so position 30000 times out. With it off, any position at or past the preview time
            // times out.
            if (info != null && (info.getExem() == 3 || 2 != info.getSt())) {
                if (TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
                    long previewStartPos = info.getPrePlayStartPos() * 1000L;
                    long previewEndPos = info.getPrePlayEndPos() * 1000L;
                    long start = previewStartPos - 15 * 1000L < 0 ? 0 : previewStartPos - 15 * 1000L;
                    flag2 = positionMs >= previewEndPos || positionMs < start;
                } else {
                    flag2 = positionMs >= info.getPrePlayTime() * 1000L;
                }
            }
            if (flag2) {
                TVKLogger.info(LOG_TAG, "permissionTimeoutByPos, dolby preview, positionMs:" + positionMs
                        + ", PrePlayStartPos:" + info.getPrePlayStartPos() * 1000L
                        + ", PrePlayEndPos:" + info.getPrePlayEndPos() * 1000L);
                return true;
            } else if (info != null && info.getCurAudioTrack() != null && !TextUtils.isEmpty(info.getCurAudioTrack().getAudioTrack()) && info.getCurAudioTrack().getAudioPrePlayTime() * 1000 > 0) {
                long audioPreviewStartPosMs = info.getCurAudioTrack().getAudioPreviewStartPosMs();
                long audioPrePlayTime = info.getCurAudioTrack().getAudioPrePlayTime() * 1000;
                long previewEndPosMs = audioPreviewStartPosMs + audioPrePlayTime;
                long previewStartPosMs = audioPreviewStartPosMs - 15 * 1000L < 0 ? 0 : audioPreviewStartPosMs - 15 * 1000L;
                boolean enableAudioTrackPreview = TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_preview.getValue();
                if (enableAudioTrackPreview) {
                    flag1 = positionMs >= previewEndPosMs || positionMs < previewStartPosMs;
                } else {
                    flag1 = true;
                }
                if ((flag1)) {
                    TVKLogger.info(LOG_TAG, "permissionTimeoutByPos, audio preview, enable_audio_track_preview = " + enableAudioTrackPreview
                            + ", positionMs:" + positionMs
                            + ", audioPreviewStartPos:" + previewStartPosMs
                            + ", audioPreviewEndPos:" + previewEndPosMs);
                    return true;
                } else {
                    return false;
                }
            } else {
                return flag2;
            }
        }

        /**
         * Stores the new position, and copies it into the history position, only when it is
         * positive and preview permission has not run out. sinceMs is the old history position, so
         * a position equal to it is never treated as a timeout.
         */
        public static void updateLastPosition(PlayerModel model, long lastTime) {
            long previousPos = model.getLastPosition();
            if (lastTime > 0 && !isPermissionTimeout(model, lastTime, model.getHistoryPosition(), false)) {
                model.setLastPosition(lastTime);
                model.setHistoryPosition(model.getLastPosition());
                TVKLogger.info(LOG_TAG, "updateLastPositionWhenStop pos update : " + previousPos + "->" + lastTime);
            }
        }

        /**
         * Passes 1 and 2 through and folds every other value into 0.
         */
        static int mapStreamType(int i) {
            return i == 1 ? 1 : i == 2 ? 2 : 0;
        }

        /**
         * Only codes 206 and 207 count as retryable.
         */
        static boolean isRetryableErrorCode(int code) {
            return code == 206 || code == 207;
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // InnerClass: ParamChecker
    // 参数合法性校验
    // ════════════════════════════════════════════════════════════════════════
    static class ParamChecker {

        /**
         * Rejects a null context or video info, a request with neither a vid nor a previous id, or
         * a negative duration or flux; zero values are accepted. userInfo and currentDefinition
         * are not inspected.
         */
        static boolean isValidVideoParams(Context applicationContext, TVKUserInfo userInfo, TVKPlayerVideoInfo vInfo, String currentDefinition, long playDuration, long flux) {
            if (null == applicationContext) {
                return false;
            } else if (null == vInfo) {
                return false;
            } else {
                boolean emptyVid = TextUtils.isEmpty(vInfo.getVid());
                boolean emptyPreviousId = TextUtils.isEmpty(vInfo.getConfigMapValue("vinfo_key_previd", ""));
                if (emptyVid && emptyPreviousId) {
                    return false;
                } else {
                    return playDuration < 0L ? false : flux >= 0L;
                }
            }
        }

        /**
         * Rejects a null context, an empty URL, or a negative duration or flux.
         */
        static boolean isValidUrlParams(Context applicationContext, String playUrl, long playDuration, long flux) {
            if (null == applicationContext) {
                return false;
            } else if (TextUtils.isEmpty(playUrl)) {
                return false;
            } else {
                return playDuration < 0L ? false : flux >= 0L;
            }
        }

        /**
         * Rejects a null context or descriptor, or a negative duration or flux; an open descriptor
         * is not otherwise checked.
         */
        static boolean isValidFileParams(Context applicationContext, ParcelFileDescriptor fileDescriptor, long playDuration, long flux) {
            if (null == applicationContext) {
                return false;
            } else if (null == fileDescriptor) {
                return false;
            } else {
                return playDuration < 0L ? false : flux >= 0L;
            }
        }

    }
}
