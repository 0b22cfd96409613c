/*
 * Measures how long a playback request takes to reach its first frame and reports the timings once
 * per request. onEvent maps player event ids to internal codes, reads the time on the calling
 * thread, and hands the code to a background executor. There, dispatchEvent routes it to the step
 * methods. All steps share the single record field: a valid request creates it, and each stage
 * stores its offset from the start only once the stage before it was stored. The first-frame step
 * reports the record and clears it. Optional environment stats are gathered at start and added to
 * the report when the config flag is on.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper;
import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUsage;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.PlaybackStats;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频加载速度 Reporter
 * - 监听内核视频组装完毕、视频准备好、播放开始的事件，统计速度
 * - 按配置补充环境采集
 */
public class OpenSpeedReporter implements PluginListener {
    
    private OpenSpeedRecord record;
    private final CpuUsage statsCollector = new CpuUsage();
    /**
     * Lookup table from player event id to internal code. The last two entries share one code, so
     * either event sets the same scene bit.
     */
    private static final SparseIntArray EVENT_CODE_MAP = new SparseIntArray();
    
    // 播放器事件 -> 内部打点事件
    static {
        EVENT_CODE_MAP.put(10005, 4097);
        EVENT_CODE_MAP.put(10200, 4098);
        EVENT_CODE_MAP.put(10201, 4099);
        EVENT_CODE_MAP.put(10602, 4102);
        EVENT_CODE_MAP.put(10100, 4100);
        EVENT_CODE_MAP.put(10102, 4101);
        EVENT_CODE_MAP.put(16201, 4103);
        EVENT_CODE_MAP.put(10900, 4104);
        EVENT_CODE_MAP.put(15711, 4105);
        EVENT_CODE_MAP.put(15701, 4105);
    }
    
    @Override
    public void onEvent(int what, int arg1, int arg2, String tag, Object objExtra) {
        // SparseIntArray.get returns 0 for an id that is not in the map, so unmapped events fail
        // the check below and are dropped.
        final int code = EVENT_CODE_MAP.get(what);
        if (code <= 0) {
            return;
        }
        
        // The time is read here, before queueing, so executor delay does not inflate the recorded
        // stage offsets.
        final long now = SystemClock.elapsedRealtime();
        HandlerThreadFactory.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(code, now, objExtra);
            }
        });
    }
    
    /**
     * Runs on the executor thread. Every handler except startRecord does nothing when no record is
     * open.
     */
    private void dispatchEvent(int eventCode, long now, Object objExtra) {
        switch (eventCode) {
            case 4097:
                startRecord(now, (PlayRequestInfo) objExtra);
                break;
            case 4098:
                recordCgiStart(now);
                break;
            case 4099:
                recordCgiEnd(now);
                break;
            case 4102:
                fillVideoInfo((TVKNetVideoInfo) objExtra);
                break;
            case 4100:
                recordPreparing(now);
                break;
            case 4101:
                recordPrepared(now);
                break;
            case 4103:
                finishRecord(now);
                break;
            case 4104:
                setSceneBitOne();
                break;
            case 4105:
                setSceneBitTwo();
                break;
            default:
                break;
        }
    }
    
    private void setSceneBitOne() {
        if (this.record == null) {
            return;
        }
        // Bits accumulate over the request and are reported as the decimal scene value; for
        // example, both bits set gives 3.
        this.record.sceneFlags |= 1;
    }
    
    private void setSceneBitTwo() {
        if (this.record == null) {
            return;
        }
        this.record.sceneFlags |= 2;
    }
    
    private void fillVideoInfo(TVKNetVideoInfo netVideoInfo) {
        if (this.record == null) {
            return;
        }
        if (netVideoInfo == null) {
            return;
        }
        if (netVideoInfo.getCurDefinition() != null) {
            this.record.definition = netVideoInfo.getCurDefinition().getDefn();
        }
        if (netVideoInfo instanceof TVKVideoInfo) {
            this.record.cgiCacheType = ((TVKVideoInfo) netVideoInfo).getVideoCgiCacheType();
        }
        if (netVideoInfo.getCurAudioTrack() != null) {
            this.record.audioTrack = netVideoInfo.getCurAudioTrack().getAudioTrack();
        }
        // The computeNetFlags mask is reported as hls_directly.
        this.record.hlsDirectly = computeNetFlags(netVideoInfo);
    }
    
    /**
     * Builds a bit mask: 2 when the CGI video info has a non-empty m3u8, and 8 when the current
     * audio track has one. For a preview video the mask is negated and shifted by 100, so both
     * bits give 0 - 10 - 100 = -110 and no bits give -100. This keeps preview values apart from
     * the 0..10 range of other videos.
     */
    private int computeNetFlags(TVKNetVideoInfo netVideoInfo) {
        boolean isSdIncache = false;
        TVKCGIVideoInfo videoInfo = netVideoInfo.getCGIVideoInfo();
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getM3u8())) {
            isSdIncache = true;
        }
        boolean isHdIncache = false;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = netVideoInfo.getCurAudioTrack();
        if (audioTrackInfo != null && !TextUtils.isEmpty(audioTrackInfo.getM3u8())) {
            isHdIncache = true;
        }
        int netFlags = 0;
        if (isSdIncache) {
            netFlags |= 1 << 1;
        }
        if (isHdIncache) {
            netFlags |= 1 << 3;
        }
        if (PlayerWrapperHelper.MediaSourceBuilder.isPreviewVideo(netVideoInfo)) {
            return 0 - netFlags - 100;
        }
        return netFlags;
    }
    
    private void recordPreparing(long now) {
        if (this.record == null) {
            return;
        }
        // Stages are chained: preparing is stored only after CGI end was stored, so an
        // out-of-order event leaves it at 0.
        if (this.record.videoCgiEnd > 0) {
            this.record.videoPreparing = now - this.record.startTime;
        }
    }
    
    private void recordCgiStart(long now) {
        if (this.record == null) {
            return;
        }
        // Only the first CGI start is kept, and repeated start events do not move it. An offset of
        // 0 counts as unset both here and for the next stage.
        if (this.record.videoCgiStart <= 0) {
            this.record.videoCgiStart = now - this.record.startTime;
        }
    }
    
    private void recordPrepared(long now) {
        if (this.record == null) {
            return;
        }
        if (this.record.videoPreparing > 0) {
            this.record.videoPrepared = now - this.record.startTime;
        }
    }
    
    private void recordCgiEnd(long now) {
        if (this.record == null) {
            return;
        }
        // Needs a stored CGI start, so an end event without a start is ignored.
        if (this.record.videoCgiStart > 0) {
            this.record.videoCgiEnd = now - this.record.startTime;
        }
    }
    
    private void finishRecord(long now) {
        if (this.record == null) {
            return;
        }
        // Without a prepared stage the record stays open and nothing is reported, so a first frame
        // that arrives early does not produce a partial report.
        if (this.record.videoPrepared <= 0) {
            return;
        }
        this.record.videoFirstFrame = now - this.record.startTime;
        // Covers the span from collectEnvStats, where sampling starts, up to this first frame.
        this.record.cpuRate = this.statsCollector.getCpuRate();
        reportSpeed(this.record);
        // Clearing the record means later first-frame events are ignored until a new request opens
        // a record.
        reset();
    }
    
    private void reportSpeed(OpenSpeedRecord record) {
        Map<String, String> datas = buildReportParams(record);
        // With no app listener the record is only logged as an error, and the reset that follows
        // in finishRecord discards it.
        if (TVKCommParams.getAppReportListener() != null) {
            TVKCommParams.getAppReportListener().report("smart_screen_tvk_play_speed", datas);
        }
        else {
            TVKLogger.error("TVKPlayerOpenSpeedReport", "error appReportListener is null");
        }
    }
    
    private Map<String, String> buildReportParams(OpenSpeedRecord record) {
        Map<String, String> data = new HashMap<>();
        // The flag is read again here. If it was off when the record started, the env fields still
        // hold their default of 0.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_tvk_open_report_env_collection.getValue()) {
            data.putAll(buildEnvParams(record));
        }
        data.put("tvk_version", record.sdkVersion);
        data.put("flow_id", record.flowId);
        data.put("vid", record.vid);
        data.put("def", record.definition);
        // Always reported as "0"; nothing in this class sets it.
        data.put("open_media_player", "0");
        data.put("video_cgi_start", String.valueOf(record.videoCgiStart));
        data.put("video_cgi_end", String.valueOf(record.videoCgiEnd));
        data.put("hit_cgi_cache_type", String.valueOf(record.cgiCacheType));
        data.put("video_preparing", String.valueOf(record.videoPreparing));
        data.put("video_prepared", String.valueOf(record.videoPrepared));
        data.put("video_first_frame", String.valueOf(record.videoFirstFrame));
        data.put("scene", "" + record.sceneFlags);
        data.put("biz_id", "" + record.bizId);
        data.put("audio_track", record.audioTrack);
        data.put("hls_directly", String.valueOf(record.hlsDirectly));
        return data;
    }
    
    private static Map<String, String> buildEnvParams(OpenSpeedRecord record) {
        Map<String, String> data = new HashMap<>();
        data.put("player_alive_time", "" + record.playerAliveTime);
        data.put("sum_played_duration", "" + record.sumPlayedDuration);
        data.put("sum_played_count", "" + record.sumPlayedCount);
        data.put("cpu_rate", "" + record.cpuRate);
        data.put("memory_available", "" + record.memoryAvailable);
        data.put("memory_usage", "" + record.memoryUsage);
        return data;
    }
    
    private void reset() {
        this.record = null;
    }
    
    /**
     * 开始记录一次流水
     * - 有效请求开始时
     */
    private void startRecord(long startRequestTime, PlayRequestInfo playRequest) {
        // Cleared first, so an invalid request also drops any record left open by the previous
        // request.
        reset();
        if (isInvalidRequest(playRequest)) {
            return;
        }
        this.record = new OpenSpeedRecord();
        collectEnvStats(this.record);
        this.record.sdkVersion = TVKSDKMgr.getSdkVersion();
        this.record.flowId = playRequest.extra;
        this.record.vid = playRequest.playerVideoInfo.getVid();
        this.record.bizId = playRequest.playerVideoInfo.getBizId();
        // All stage offsets are measured from this time, taken on the thread that delivered the
        // request event.
        this.record.startTime = startRequestTime;
    }
    
    /**
     * Any of these cases means no record is opened, so all later stage events for that request are
     * ignored.
     */
    private boolean isInvalidRequest(PlayRequestInfo playRequest) {
        // cgi 播放直接忽略
        if (playRequest == null || !TextUtils.isEmpty(playRequest.cgiUrl)) {
            return true;
        }
        // 需有 vid 或 previd，且播放类型为 2
        if (playRequest.playerVideoInfo == null
                || (TextUtils.isEmpty(playRequest.playerVideoInfo.getVid()) && !hasPrevId(playRequest.playerVideoInfo))
                || playRequest.playerVideoInfo.getPlayType() != 2) {
            return true;
        }
        return false;
    }
    
    private boolean hasPrevId(TVKPlayerVideoInfo playerVideoInfo) {
        // The empty default means a missing config key counts as having no previd.
        String prevId = playerVideoInfo.getConfigMapValue("vinfo_key_previd", "");
        return !TextUtils.isEmpty(prevId);
    }
    
    private void collectEnvStats(OpenSpeedRecord record) {
        if (!TVKMediaPlayerConfig.PlayerConfig.enable_tvk_open_report_env_collection.getValue()) {
            return;
        }
        // Starts the CPU sampling window that finishRecord closes with getCpuRate.
        this.statsCollector.startSampling();
        record.playerAliveTime = PlaybackStats.getPlayerAliveTime();
        record.sumPlayedDuration = PlaybackStats.getSumPlayedDuration();
        record.sumPlayedCount = PlaybackStats.getSumPlayedCount();
        // The value from DeviceInfo2 is multiplied by 1024 in long arithmetic before it is stored.
        record.memoryAvailable = DeviceInfo2.getAvailableMemory(
                TVKCommParams.getApplicationContext()) * 1024L;
        record.memoryUsage = DeviceInfo2.getMemoryUsage();
    }
    
    /**
     * Mutable holder for one request. The stage fields are millisecond offsets from startTime, and
     * 0 means the stage was not reached.
     */
    static class OpenSpeedRecord {
        
        String sdkVersion;
        String flowId;
        String vid;
        String definition;
        int bizId;
        String audioTrack;
        
        /**
         * Absolute elapsedRealtime value at the request, and the only time field that is not an
         * offset.
         */
        long startTime;
        long videoCgiStart;
        long videoCgiEnd;
        int cgiCacheType;
        long videoPreparing;
        long videoPrepared;
        long videoFirstFrame;
        int sceneFlags = 0;
        /**
         * 非标准指标参数填充
         */
        long playerAliveTime;
        long sumPlayedDuration;
        long sumPlayedCount;
        float cpuRate;
        long memoryAvailable;
        long memoryUsage;
        int hlsDirectly;
    }
    
}
