/*
 * Stand-in for the ThumbPlayer player core, a native decoder and renderer that no registry serves.
 * It "plays" the URL of its media asset by a clock and decodes nothing: prepared, position,
 * buffering info around a seek, speed, loop, completion at the end of the asset's duration
 * ("dl_param_file_duration", in seconds; a duration of 0 ends as soon as it plays), a source switch that keeps the clock, a plain frame
 * drawn on the surface while it plays, and the text of an added SRT subtitle as its cues come.
 */
package com.tencent.thumbplayer.api.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleText;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This player produces no sound or decoded frames. Audio-track, mute, volume, track-selection,
 * download and frame-out calls are accepted and do nothing, where the real core acts on them.
 */
class TPClockPlayer implements ITPPlayer {
    static final int INFO_BUFFERING_START = 200;
    static final int INFO_BUFFERING_END = 201;
    static final int INFO_SOURCE_SWITCHED = 202;
    static final int ERROR_TYPE_SOURCE = 1100;
    static final int ERROR_CODE_NO_URL = 11001;
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETE = 6, STOPPED = 7, RELEASED = 8;
    private static final long TICK_MS = 100;

    private final Handler handler;
    private final Map<String, Object> options = new HashMap<>();
    private ITPMediaAsset asset;
    private int state = IDLE;
    private long positionMs;
    private long clockStartMs;
    private long durationMs;
    /** The asset's duration is given as 0: a preview of no length, which completes at once. */
    private boolean empty;
    private float speed = 1f;
    private boolean loop;
    private long loopStartMs;
    private long loopEndMs;
    private Surface surface;
    private int width;
    private int height;

    private ITPPlayerListener.IOnPreparedListener preparedListener;
    private ITPPlayerListener.IOnCompletionListener completionListener;
    private ITPPlayerListener.IOnInfoListener infoListener;
    private ITPPlayerListener.IOnErrorListener errorListener;
    private ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener videoSizeListener;
    private ITPPlayerListener.IOnSnapshotListener snapshotListener;
    private ITPPlayerListener.IOnSubtitleDataOutListener subtitleListener;
    /** The added subtitle's cues, each {start ms, end ms} with its text; the cue on show. */
    private volatile List<long[]> cueTimes = new ArrayList<>();
    private volatile List<String> cueTexts = new ArrayList<>();
    private String cueShown = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            long end = endPositionMs();
            if ((end > 0 || empty) && getCurrentPositionMs() >= end) {
                if (loop) {
                    positionMs = loopStartMs;
                    clockStartMs = SystemClock.uptimeMillis();
                } else {
                    positionMs = end;
                    state = COMPLETE;
                    if (completionListener != null) completionListener.onCompletion(TPClockPlayer.this);
                    return;
                }
            }
            showSubtitle(getCurrentPositionMs());
            handler.postDelayed(this, TICK_MS);
        }
    };

    private void showSubtitle(long position) {
        String text = "";
        List<long[]> times = cueTimes;
        for (int i = 0; i < times.size(); i++) {
            if (position >= times.get(i)[0] && position < times.get(i)[1]) {
                text = cueTexts.get(i);
                break;
            }
        }
        if (!text.equals(cueShown)) {
            cueShown = text;
            if (subtitleListener != null) subtitleListener.onSubtitleDataOut(this, new TPSubtitleText(text));
        }
    }

    /** Reads SRT: blocks of an index line, "00:00:01,000 --> 00:00:04,000" and the text lines. */
    private void loadSubtitle(String url) {
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            String srt = new String(readAll(in), StandardCharsets.UTF_8).replace("\r", "");
            for (String block : srt.split("\n\n")) {
                String[] lines = block.trim().split("\n");
                if (lines.length < 3 || !lines[1].contains("-->")) continue;
                String[] span = lines[1].split("-->");
                times.add(new long[]{srtTime(span[0]), srtTime(span[1])});
                texts.add(TextUtils.join("\n", Arrays.copyOfRange(lines, 2, lines.length)));
            }
        } catch (IOException | RuntimeException e) {
            return;
        }
        cueTexts = texts;
        cueTimes = times;
    }

    private static long srtTime(String text) {
        String[] parts = text.trim().replace(',', ':').split(":");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                + Long.parseLong(parts[3]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    TPClockPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    private long endPositionMs() {
        long end = durationMs;
        Object skipEnd = options.get("optional_id_global_long_skip_end_time_ms");
        if (skipEnd instanceof Long && (Long) skipEnd > 0 && (Long) skipEnd < end) {
            end -= (Long) skipEnd;
        }
        if (loop && loopEndMs > 0 && loopEndMs < end) {
            end = loopEndMs;
        }
        return end;
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int intOption(String key) {
        Object v = options.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    private void info(int what) {
        if (infoListener != null) infoListener.onInfo(this, what, new TPOnInfoParam());
    }

    private void drawFrame() {
        if (surface == null || !surface.isValid()) {
            return;
        }
        try {
            Canvas canvas = surface.lockCanvas(null);
            // A fixed solid colour is painted instead of video; the real core renders decoded
            // frames onto the surface.
            canvas.drawColor(Color.rgb(0x20, 0x30, 0x48));
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException ignored) {
            // a surface that is gone shows nothing
        }
    }

    @Override
    public void setDataSource(ITPMediaAsset mediaAsset) {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        asset = mediaAsset;
        state = INITIALIZED;
    }

    @Override
    public void switchDataSourceAsync(ITPMediaAsset mediaAsset, long startPositionMs) {
        switchDataSourceAsync(mediaAsset, 0, startPositionMs);
    }

    @Override
    public void switchDataSourceAsync(final ITPMediaAsset mediaAsset, int offsetMs, long startPositionMs) {
        handler.post(() -> {
            asset = mediaAsset;
            long duration = parseLong(mediaAsset.getParam("dl_param_file_duration")) * 1000;
            if (duration > 0) durationMs = duration;
            info(INFO_SOURCE_SWITCHED);
        });
    }

    @Override
    public void addAudioTrackSource(ITPMediaAsset mediaAsset, String trackId) {
    }

    @Override
    public void addSubtitleTrackSource(ITPMediaAsset mediaAsset, String trackId) {
        if (mediaAsset instanceof ITPUrlMediaAsset) {
            String url = ((ITPUrlMediaAsset) mediaAsset).getUrl();
            new Thread(() -> loadSubtitle(url), "TPSubtitleLoader").start();
        }
    }

    @Override
    public void addOptionalParam(TPOptionalParam param) {
        options.put(param.getKey(), param.getValue());
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepare in state " + state);
        state = PREPARING;
        handler.post(() -> {
            if (state != PREPARING) return;
            String url = asset instanceof ITPUrlMediaAsset ? ((ITPUrlMediaAsset) asset).getUrl() : null;
            if (TextUtils.isEmpty(url)) {
                state = IDLE;
                if (errorListener != null) errorListener.onError(this, new TPError(ERROR_TYPE_SOURCE, ERROR_CODE_NO_URL));
                return;
            }
            durationMs = parseLong(asset.getParam("dl_param_file_duration")) * 1000;
            empty = "0".equals(asset.getParam("dl_param_file_duration"));
            Object start = options.get("optional_id_before_long_start_playing_time_ms");
            positionMs = start instanceof Long ? Math.max(0, (Long) start) : 0;
            width = intOption("optional_id_before_int_android_mediaplayer_video_width");
            height = intOption("optional_id_before_int_android_mediaplayer_video_height");
            state = PREPARED;
            if (width > 0 && height > 0 && videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(this, width, height);
            }
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    @Override
    public void start() {
        if (state == STARTED) return;
        if (state != PREPARED && state != PAUSED && state != COMPLETE) throw new IllegalStateException("start in state " + state);
        if (state == COMPLETE) positionMs = 0;
        clockStartMs = SystemClock.uptimeMillis();
        state = STARTED;
        drawFrame();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            positionMs = getCurrentPositionMs();
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public void stop() {
        positionMs = getCurrentPositionMs();
        state = STOPPED;
        handler.removeCallbacks(tick);
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        asset = null;
        options.clear();
        cueTimes = new ArrayList<>();
        cueTexts = new ArrayList<>();
        cueShown = "";
        positionMs = 0;
        durationMs = 0;
        empty = false;
        speed = 1f;
    }

    @Override
    public void release() {
        reset();
        state = RELEASED;
        surface = null;
    }

    @Override
    public void seekToAsync(int positionMs) {
        seekToAsync(positionMs, 0);
    }

    @Override
    public void seekToAsync(final int targetMs, int mode) {
        long target = Math.max(0, targetMs);
        if (durationMs > 0) target = Math.min(target, durationMs);
        info(INFO_BUFFERING_START);
        this.positionMs = target;
        clockStartMs = SystemClock.uptimeMillis();
        final long done = target;
        handler.post(() -> {
            info(INFO_BUFFERING_END);
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this, done);
        });
    }

    @Override
    public void selectTrackAsync(int trackIndex, long opaque) {
    }

    @Override
    public void deselectTrackAsync(int trackIndex, long opaque) {
    }

    @Override
    public void snapshotAsync(TPSnapshotParams params, final long taskId) {
        final int w = params != null && params.width > 0 ? params.width : Math.max(width, 1);
        final int h = params != null && params.height > 0 ? params.height : Math.max(height, 1);
        handler.post(() -> {
            if (snapshotListener == null) return;
            if (state < PREPARED || state == RELEASED) {
                snapshotListener.onSnapshotFailed(this, taskId, new TPError(ERROR_TYPE_SOURCE, ERROR_CODE_NO_URL));
                return;
            }
            // The snapshot is a blank bitmap in that same colour, not a captured frame as the real
            // core would give.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x20, 0x30, 0x48));
            snapshotListener.onSnapshotSuccess(this, taskId, getCurrentPositionMs(), new TPVideoFrameBuffer(bitmap));
        });
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void resumeDownload() {
    }

    @Override
    public void setSurface(Surface newSurface) {
        surface = newSurface;
        if (state == STARTED || state == PAUSED) drawFrame();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        positionMs = getCurrentPositionMs();
        clockStartMs = SystemClock.uptimeMillis();
        speed = speedRatio > 0 ? speedRatio : 1f;
    }

    @Override
    public void setAudioMute(boolean mute) {
    }

    @Override
    public void setAudioVolume(float volume) {
    }

    @Override
    public void setLoopback(boolean isLoop) {
        setLoopback(isLoop, 0, 0);
    }

    @Override
    public void setLoopback(boolean isLoop, long startPositionMs, long endPositionMs) {
        loop = isLoop;
        loopStartMs = Math.max(0, startPositionMs);
        loopEndMs = endPositionMs;
    }

    @Override
    public long getCurrentPositionMs() {
        if (state != STARTED) {
            return positionMs;
        }
        long position = positionMs + (long) ((SystemClock.uptimeMillis() - clockStartMs) * speed);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getPlayerCoreType() {
        return 2;
    }

    @Override
    public String getProperty(String key) {
        // Every property reads as null in this stub, where the real player answers the keys it
        // knows.
        return null;
    }

    @Override
    public TPTrackInfo[] getTrackInfo() {
        // No tracks are ever listed here, even after a subtitle is added; the real player lists
        // its media's tracks.
        return new TPTrackInfo[0];
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        // This stub gives null where the real player hands back its report manager.
        return null;
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener) {
        subtitleListener = listener;
    }

    @Override
    public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
    }

    @Override
    public void setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener) {
    }

    @Override
    public void setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener) {
        snapshotListener = listener;
    }

    @Override
    public void setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener) {
    }
}
