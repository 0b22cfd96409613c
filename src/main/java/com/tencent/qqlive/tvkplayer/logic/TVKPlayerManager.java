/*
 * Plays one video at a time: an open by vid first requests video info, may play a preroll, then
 * builds a player core through TVKTPPlayerAdapter and prepares it with the returned URL, while an
 * open by URL goes straight to the core. A private State enum tracks that flow, and releaseCore
 * bumps requestSeq so callbacks from an earlier request or ad compare their saved sequence, and
 * core callbacks their core, and drop themselves. Core events become TVK listener calls and
 * PluginManager events, and the midroll points gathered from the preroll are polled every 500 ms
 * while playing. Everything runs on the main looper, so no field is locked.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdMidVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPreVideoImpl;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ads.view.AdRequest;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayerControl;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKTPPlayerAdapter;
import com.tencent.qqlive.tvkplayer.plugin.BooleanState;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.PluginManager;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.debuginfo.DebugInfoPluginFactory;
import com.tencent.qqlive.tvkplayer.plugin.logo.api.LogoPluginFactory;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.api.SubtitlePluginFactory;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.view.TVKVideoView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 播放器: opens a video by vid (video info first, then the play URL) or by URL, and drives the
 * player core through TVKTPPlayerAdapter; the core's events become the TVK listener calls and
 * the plugins' events. All calls and events run on the main thread.
 */
public class TVKPlayerManager implements ITVKMediaPlayer {
    private static final String TAG = "TVKPlayer[TVKPlayerManager]";
    /** Model of player-core errors, as reported to OnErrorListener. */
    public static final int ERROR_MODEL_PLAYER = 102;
    /**
     * INFO_* are the codes passed to OnInfoListener; TP_INFO_* are core info types that the core's
     * info listener maps onto them (200 and 201 become 21 and 22, 202 refreshes duration and net
     * video info).
     */
    private static final int INFO_BUFFERING_START = 21;
    private static final int INFO_BUFFERING_END = 22;
    private static final int INFO_START_RENDERING = 23;
    private static final int INFO_VIDEO_DURATION = 26;
    private static final int INFO_FLOW_ID = 50;
    private static final int INFO_VINFO_URL = 52;
    private static final int TP_INFO_BUFFERING_START = 200;
    private static final int TP_INFO_BUFFERING_END = 201;
    private static final int TP_INFO_SOURCE_SWITCHED = 202;
    /**
     * Poll period of checkMidAdPoint while the position is still before the next midroll point.
     */
    private static final long MID_AD_CHECK_INTERVAL_MS = 500;

    /**
     * Order matters: seekTo and captureImageInTime treat states at or after PREPARED in this order
     * as having a prepared core, so adding or reordering states changes those checks.
     */
    private enum State { IDLE, CGI_REQUESTING, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETE, STOPPED, ERROR, RELEASED }

    private final Context context;
    /**
     * Keeps duration, video size and speed; getDuration falls back to it once the core is gone.
     */
    private final PlaybackState playbackState = new PlaybackState();
    private ITVKVideoViewBase videoView;
    private MediaPlayerControl player;
    private State state = State.IDLE;
    /**
     * Bumped by releaseCore; each async request, preroll and midroll captures it and ignores its
     * callbacks once it differs, so results from a replaced, stopped or failed open never touch
     * the current one.
     */
    private int requestSeq;
    /**
     * Incremented on each capture, so ids start at 1 and stay distinct for the life of this object
     * until the int wraps.
     */
    private int captureSeq;
    private TVKUserInfo userInfo;
    private TVKPlayerVideoInfo videoInfo;
    private TVKVideoInfo netVideoInfo;
    private String definition = "";
    private String playUrl = "";
    /**
     * Passed to the core as the skip-end option on each openAsset, and reused by
     * switchDefinitionWithReopen.
     */
    private long skipEndMs;
    /**
     * Kept here, with outputMute, so a core built later by openAsset gets the same loopback and
     * mute settings.
     */
    private boolean loopback;
    private boolean outputMute;
    /**
     * False until the first start after openAsset; it decides the first-start flag sent to plugins
     * and whether INFO_START_RENDERING is sent.
     */
    private boolean started;
    private final PluginManager pluginManager = new PluginManager();
    private PauseAdView pauseAdView;
    private QAdPreVideoImpl preAd;
    private OnPreAdListener preAdListener;
    private QAdMidVideoImpl midAd;
    private OnMidAdListener midAdListener;
    /** The midroll points (ms into the video) not yet reached, in order. */
    private final List<Long> midAdPoints = new ArrayList<>();
    /**
     * Main-looper handler for the midroll poll; releaseCore removes any pending check.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable midAdCheck = this::checkMidAdPoint;

    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoPreparedListener preparedListener;
    private OnVideoPreparingListener preparingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnCaptureImageListener captureImageListener;

    /**
     * Registered on the current view by updatePlayerVideoView: a created or changed surface
     * rebinds the core, and a destroyed one detaches it so the core stops drawing to it.
     */
    private final RenderSurfaceProvider.RenderCallback surfaceCallback = new RenderSurfaceProvider.RenderCallback() {
        @Override
        public void onSurfaceCreated(Object renderObject) {
            bindSurface();
        }

        @Override
        public void onSurfaceChanged(Object renderObject, int width, int height) {
            bindSurface();
        }

        @Override
        public void onSurfaceDestroy(Object renderObject) {
            if (player != null) player.setSurface(null);
        }
    };

    /**
     * The logo and subtitle plugins, and the debug info one when it is switched on, go on the video
     * view's containers, as the player wrapper attaches its plugins; a player without a view has
     * none.
     */
    public TVKPlayerManager(Context context, ITVKVideoViewBase videoView) {
        // Holds the application context when there is one; the ad views use the video view's own
        // context instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (videoView instanceof TVKVideoView) {
            ViewGroup[] containers = ((TVKVideoView) videoView).getViewContainers();
            pluginManager.addListener(LogoPluginFactory.createPlugin(this.context, containers));
            pluginManager.addListener(SubtitlePluginFactory.createPlugin(this.context, containers));
            if (TVKMediaPlayerConfig.PlayerConfig.support_realtime_debug_info.getValue()) {
                pluginManager.addListener(DebugInfoPluginFactory.createPlugin(this.context, containers));
            }
        }
        // Registers the surface callback and sends PLAYER_STATE_UPDATE_VIEW to the plugins just
        // added; player is still null, so no surface is bound yet.
        updatePlayerVideoView(videoView);
    }

    private void event(int id, int arg1, int arg2, Object payload) {
        // Plugins get every event with a null fourth argument; payload carries the event data.
        pluginManager.dispatchEvent(id, arg1, arg2, null, payload);
    }

    private void bindSurface() {
        // Binds only when the view exposes a render surface that is ready; otherwise the surface
        // callback binds it once the surface is created.
        if (player != null && videoView instanceof RenderSurfaceProvider) {
            RenderSurfaceProvider provider = (RenderSurfaceProvider) videoView;
            if (provider.isSurfaceReady()) player.setSurface(provider.getRenderObject());
        }
    }

    private void info(int what, Object extra) {
        if (infoListener != null) infoListener.onInfo(this, what, extra);
    }

    /**
     * Order: the core and ads go first and requestSeq moves on, so no late callback from them
     * follows the error, and the state is already ERROR when the listener runs, so the listener
     * may open again.
     */
    private void fail(int model, int code, String message) {
        TVKLogger.error(TAG, "error model:" + model + ", code:" + code + ", " + message);
        releaseCore();
        state = State.ERROR;
        // The third number is passed as 0 and the extra object as null.
        if (errorListener != null) errorListener.onError(this, model, code, 0, message, null);
    }

    private void releaseCore() {
        // Invalidates every pending callback first, so closing the ads or stopping the core below
        // cannot reach a handler whose sequence still matches.
        requestSeq++;
        if (preAd != null) {
            // The field is cleared before closeAd, so code reached from inside closeAd sees no
            // active preroll; the midroll and the core below follow the same pattern.
            QAdPreVideoImpl old = preAd;
            preAd = null;
            old.closeAd();
        }
        handler.removeCallbacks(midAdCheck);
        if (midAd != null) {
            QAdMidVideoImpl old = midAd;
            midAd = null;
            old.closeAd();
        }
        if (player != null) {
            // player is null before stop and release, so core listeners, which compare p with
            // player, drop events raised during teardown.
            MediaPlayerControl old = player;
            player = null;
            try {
                old.stop();
            } catch (IllegalStateException ignored) {
                // a core that never started has nothing to stop
            }
            old.release();
        }
    }

    @Override
    public void openMediaPlayer(Context ctx, TVKUserInfo user, TVKPlayerVideoInfo video, String def, long startPositionMs,
                                long skipEnd) {
        // Midroll points are cleared here and in openMediaPlayerByUrl but not in open, so
        // switchDefinitionWithReopen keeps the points not yet reached.
        midAdPoints.clear();
        open(user, video, def, startPositionMs, skipEnd, true);
    }

    private void open(TVKUserInfo user, TVKPlayerVideoInfo video, String def, long startPositionMs, long skipEnd,
                      boolean withPreAd) {
        // Tears down the previous core and ads and bumps requestSeq before any new field is set.
        releaseCore();
        userInfo = user;
        videoInfo = video;
        definition = def == null ? "" : def;
        skipEndMs = skipEnd;
        state = State.CGI_REQUESTING;
        PlayerHelper.logRequestInfo(video);
        if (preparingListener != null) preparingListener.onVideoPreparing(this);
        // Each open gets a fresh random flow id, sent to OnInfoListener before the video-info
        // request.
        info(INFO_FLOW_ID, UUID.randomUUID().toString());
        requestVideoInfo(user, video, startPositionMs, withPreAd);
    }

    /**
     * The preroll plays over the video view before the feature: the app hears that it is ready and
     * starts it (an app that does not listen for it gets none); once it is over (played, skipped or
     * none) the feature opens, with the midroll points of the preroll's answer that lie after where
     * it starts.
     */
    private void loadPreAd(TVKPlayerVideoInfo video, long startPositionMs, Runnable feature) {
        // Saved so callbacks from this preroll stop once another open, stop or error bumps
        // requestSeq.
        final int seq = requestSeq;
        if (preAdListener != null) preAdListener.onPreAdPreparing(this);
        // requestVideoInfo calls this only when videoView is a ViewGroup, so the cast holds.
        ViewGroup display = (ViewGroup) videoView;
        preAd = new QAdPreVideoImpl(display.getContext(), display, true, new QAdBaseVideoImpl.Listener() {
            @Override
            public void onAdPrepared(long adDurationMs) {
                if (seq == requestSeq && preAdListener != null) {
                    preAdListener.onPreAdPrepared(TVKPlayerManager.this, adDurationMs);
                }
            }

            @Override
            public void onAdCloseClick() {
                if (seq == requestSeq && preAdListener != null) preAdListener.onPreAdCloseClick(TVKPlayerManager.this);
            }

            @Override
            public void onAdFinished() {
                if (seq != requestSeq) return;
                // Rules are read before preAd is cleared; anchor times are seconds turned into ms,
                // and only points after the start are kept, e.g. times 30 and 300 with a start at
                // 60000 ms keep only 300000.
                AnchorRuleItem[] rules = preAd.getAnchorRules();
                preAd = null;
                if (rules != null) {
                    for (AnchorRuleItem rule : rules) {
                        if (rule.getTime() * 1000L > startPositionMs) midAdPoints.add(rule.getTime() * 1000L);
                    }
                    // Sorted ascending, so checkMidAdPoint need look only at the first entry;
                    // duplicates are kept.
                    midAdPoints.sort(null);
                }
                feature.run();
            }
        });
        preAd.loadAd(video.getVid(), video.getCid());
    }

    /**
     * While the video plays, the first midroll point it has reached (by playing or seeking) starts
     * the midroll: the video pauses under it and goes on once it is over.
     */
    private void checkMidAdPoint() {
        // Stops polling unless the feature plays with no midroll running and points remain; start
        // and the midroll's onAdFinished start it again.
        if (player == null || state != State.PLAYING || midAd != null || midAdPoints.isEmpty()) return;
        long position = getCurrentPosition();
        // Still before the next point, so look again in 500 ms.
        if (position < midAdPoints.get(0)) {
            handler.postDelayed(midAdCheck, MID_AD_CHECK_INTERVAL_MS);
            return;
        }
        while (!midAdPoints.isEmpty() && midAdPoints.get(0) <= position) midAdPoints.remove(0);
        loadMidAd();
    }

    private void loadMidAd() {
        final int seq = requestSeq;
        // The core pauses and gives up its surface so the ad can draw over the view; state stays
        // PLAYING, which is how start, pause and onAdFinished know whether to resume the feature
        // afterwards.
        player.pause();
        player.setSurface(null);
        ViewGroup display = (ViewGroup) videoView;
        midAd = new QAdMidVideoImpl(display.getContext(), display, true, new QAdBaseVideoImpl.Listener() {
            @Override
            public void onAdPrepared(long adDurationMs) {
                if (seq != requestSeq) return;
                // Starts right away only if the user has not paused meanwhile; otherwise a later
                // start() starts it.
                if (state == State.PLAYING) midAd.startAd();
                // The ad duration is passed for both countdown arguments.
                if (midAdListener != null) midAdListener.onMidAdStartCountdown(TVKPlayerManager.this, adDurationMs, adDurationMs);
            }

            @Override
            public void onAdCloseClick() {
                if (seq == requestSeq && midAdListener != null) midAdListener.onMidAdCloseClick(TVKPlayerManager.this);
            }

            @Override
            public void onAdFinished() {
                if (seq != requestSeq) return;
                midAd = null;
                // Rebinds the surface taken away in loadMidAd before resuming.
                bindSurface();
                if (state == State.PLAYING) {
                    player.start();
                    // Resumes polling for the next point; if the position is already past it, the
                    // next midroll loads at once.
                    checkMidAdPoint();
                }
                if (midAdListener != null) midAdListener.onMidAdPlayCompleted(TVKPlayerManager.this);
            }
        });
        midAd.loadAd(videoInfo.getVid(), videoInfo.getCid());
    }

    /** A video with no offline record plays online when the device is on wifi. */
    private void requestVideoInfo(TVKUserInfo user, TVKPlayerVideoInfo video, long startPositionMs, boolean withPreAd) {
        // The retry below calls this method again without bumping requestSeq, so it counts as the
        // same request.
        final int seq = requestSeq;
        TVKVideoInfoFetcher.fetch(user, video, definition, false, new TVKVideoInfoFetcher.Callback() {
            @Override
            public void onSuccess(TVKVideoInfo info) {
                // Also needs CGI_REQUESTING, so a success that arrives after the flow moved on is
                // dropped.
                if (seq != requestSeq || state != State.CGI_REQUESTING) return;
                netVideoInfo = info;
                // Selects the first subtitle track, which openAsset then attaches to the core.
                if (!info.getSubTitleList().isEmpty()) info.setCurSubtitle(info.getSubTitleList().get(0));
                NetVideoHolder holder = new NetVideoHolder();
                holder.vid = info.getVid();
                holder.netVideoInfo = info;
                holder.playerVideoInfo = video;
                event(TVKEventId.PLAYER_STATE_GETVINFO_RESPONSE, 0, 0, holder);
                if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(TVKPlayerManager.this, info);
                // Checked again because the net video info listener may have opened, stopped or
                // released this player.
                if (seq != requestSeq) return;
                Runnable feature = () -> openAsset(info.getPlayUrl(), info.getDuration(), info.getWidth(), info.getHeight(),
                        startPositionMs);
                // A preroll needs an open by vid, a view that is a ViewGroup and a preroll
                // listener; otherwise the feature opens straight away.
                if (withPreAd && videoView instanceof ViewGroup && preAdListener != null) {
                    loadPreAd(video, startPositionMs, feature);
                } else {
                    feature.run();
                }
            }

            @Override
            public void onFailure(int model, int code, String message) {
                if (seq != requestSeq) return;
                if (code == TVKVideoInfoFetcher.ERROR_NO_OFFLINE_RECORD_ON_WIFI) {
                    // The caller's TVKPlayerVideoInfo is changed in place before the request is
                    // sent again.
                    video.setPlayType(2);
                    requestVideoInfo(user, video, startPositionMs, withPreAd);
                } else {
                    fail(model, code, message);
                }
            }
        });
    }

    @Override
    public void openMediaPlayerByUrl(Context ctx, String url, String def, long startPositionMs, long skipEnd) {
        openMediaPlayerByUrl(ctx, url, def, startPositionMs, skipEnd, null, null);
    }

    @Override
    public void openMediaPlayerByUrl(Context ctx, String url, String def, long startPositionMs, long skipEnd,
                                     TVKUserInfo user, TVKPlayerVideoInfo video) {
        releaseCore();
        midAdPoints.clear();
        userInfo = user;
        videoInfo = video;
        // No video info for a URL play, so no subtitle is attached and a source switch does not
        // reach the net video info listener.
        netVideoInfo = null;
        definition = def == null ? "" : def;
        skipEndMs = skipEnd;
        if (preparingListener != null) preparingListener.onVideoPreparing(this);
        // Duration -1 keeps the duration hint off the asset; width and height 0 go to the core as
        // given.
        openAsset(url, -1, 0, 0, startPositionMs);
    }

    private ITPUrlMediaAsset buildAsset(String url, long durationSec) {
        ITPUrlMediaAsset asset = TPMediaAssetFactory.createUrlMediaAsset(url);
        // The hint is attached for any non-negative duration, e.g. 0 is still sent but -1 from a
        // URL open is not.
        if (durationSec >= 0) asset.setParam("dl_param_file_duration", String.valueOf(durationSec));
        return asset;
    }

    private void openAsset(String url, long durationSec, int width, int height, long startPositionMs) {
        playUrl = url;
        // Reset so the first start on this core counts as first rendering.
        started = false;
        info(INFO_VINFO_URL, url);
        try {
            // A new core for every open, with its callbacks on the main looper.
            player = new TVKTPPlayerAdapter(context, Looper.getMainLooper(), new TPPlayerConstructParams());
        } catch (Exception e) {
            // 1100 and 1101 are this class's codes for a core that cannot be built or cannot open.
            fail(ERROR_MODEL_PLAYER, 1100, "player core unavailable: " + e);
            return;
        }
        // Captured for the listeners below; each compares its p with the current player, so events
        // from a core that releaseCore replaced are ignored.
        final MediaPlayerControl core = player;
        core.setPreparedListener(p -> {
            if (p != player) return;
            state = State.PREPARED;
            // Stored for after release and sent to OnInfoListener in whole seconds, e.g. 125400 ms
            // becomes 125.
            playbackState.setDuration(core.getDurationMs());
            info(INFO_VIDEO_DURATION, (int) (core.getDurationMs() / 1000));
            if (preparedListener != null) preparedListener.onVideoPrepared(this);
        });
        core.setCompletionListener(p -> {
            if (p != player) return;
            state = State.COMPLETE;
            if (completionListener != null) completionListener.onCompletion(this);
        });
        core.setErrorListener((p, category, errorType, extra1, extra2) -> {
            // Reported with model 102 and the core's error type as the code; the category goes
            // into the message.
            if (p == player) fail(ERROR_MODEL_PLAYER, errorType, "player core error " + category);
        });
        core.setInfoListener((p, type, param) -> {
            if (p != player) return;
            if (type == TP_INFO_BUFFERING_START) {
                info(INFO_BUFFERING_START, null);
            } else if (type == TP_INFO_BUFFERING_END) {
                info(INFO_BUFFERING_END, null);
            } else if (type == TP_INFO_SOURCE_SWITCHED && netVideoInfo != null) {
                playbackState.setDuration(core.getDurationMs());
                if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(this, netVideoInfo);
            }
        });
        core.setSeekCompleteListener(p -> {
            if (p == player && seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
        core.setVideoSizeChangedListener((p, w, h) -> {
            if (p != player) return;
            playbackState.setVideoSize((int) w, (int) h);
            event(TVKEventId.PLAYER_STATE_VIDEO_SIZE_CHANGE, (int) w, (int) h, null);
            // The render surface is fixed to the video size; the core's sizes are cast to int.
            if (videoView instanceof RenderSurfaceProvider) ((RenderSurfaceProvider) videoView).setFixedSize((int) w, (int) h);
            if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(this, (int) w, (int) h);
        });
        core.setSubtitleListener((p, data) -> {
            if (p == player) event(TVKEventId.PLAYER_STATE_UPDATE_SUB_TITLE, 0, 0, data);
        });
        TVKNetVideoInfo.SubTitle subTitle = netVideoInfo == null ? null : netVideoInfo.getCurSubtitle();
        // Only the first URL of the selected subtitle is used.
        if (subTitle != null && !subTitle.getUrlList().isEmpty()) {
            core.setMediaAssetSource(TPMediaAssetFactory.createUrlMediaAsset(subTitle.getUrlList().get(0)), subTitle.getmLang());
        }
        // Options go in before openMediaAsset and prepareAsync, so the core starts at
        // startPositionMs and skips the last skipEndMs.
        core.setOptionalParam(TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms", startPositionMs));
        core.setOptionalParam(TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", skipEndMs));
        core.setOptionalParam(TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_width", width));
        core.setOptionalParam(TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_height", height));
        core.setLoopback(loopback);
        core.setOutputMute(outputMute);
        // Binds now if the surface is already ready; otherwise the surface callback binds it
        // later.
        bindSurface();
        try {
            core.openMediaAsset(buildAsset(url, durationSec));
            core.prepareAsync();
            // PREPARING is set only after both calls return; if either throws, fail releases this
            // core.
            state = State.PREPARING;
        } catch (Exception e) {
            fail(ERROR_MODEL_PLAYER, 1101, "open failed: " + e);
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo user) {
        userInfo = user;
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase view) {
        // Moves the surface callback from the old view to the new one, so only the current view
        // can rebind the core.
        if (videoView instanceof RenderSurfaceProvider) {
            ((RenderSurfaceProvider) videoView).removeSurfaceCallBack(surfaceCallback);
        }
        videoView = view;
        if (videoView instanceof RenderSurfaceProvider) {
            ((RenderSurfaceProvider) videoView).addSurfaceCallBack(surfaceCallback);
        }
        // Only a view that is a ViewGroup is announced to the plugins; null is not.
        if (videoView instanceof ViewGroup) {
            event(TVKEventId.PLAYER_STATE_UPDATE_VIEW, 0, 0, videoView);
        }
        if (player != null) {
            // The old surface is detached before the new view's surface is bound, if that one is
            // ready.
            player.setSurface(null);
            bindSurface();
        }
    }

    @Override
    public void start() {
        // Any start closes the pause ad.
        if (pauseAdView != null) {
            pauseAdView.close();
            pauseAdView = null;
        }
        // While a preroll is active, start only starts the ad; the feature opens when it finishes.
        if (preAd != null) {
            preAd.startAd();
            return;
        }
        if (midAd != null) {
            // During a midroll, start marks the feature as playing so it resumes after the ad, and
            // starts the ad.
            if (state == State.PAUSED) state = State.PLAYING;
            midAd.startAd();
            return;
        }
        // Starts the core only from PREPARED, PAUSED or COMPLETE; in any other state the call does
        // nothing.
        if (player != null && (state == State.PREPARED || state == State.PAUSED || state == State.COMPLETE)) {
            player.start();
            state = State.PLAYING;
            // Drops a pending check before checking now, so only one poll chain runs.
            handler.removeCallbacks(midAdCheck);
            checkMidAdPoint();
            // Plugins get the first-start flag in a BooleanState; it is true only on the first
            // start after openAsset.
            BooleanState firstStart = new BooleanState();
            firstStart.enabled = !started;
            started = true;
            event(TVKEventId.PLAYER_STATE_START_PLAY, 0, 0, firstStart);
            if (firstStart.enabled) info(INFO_START_RENDERING, null);
        }
    }

    @Override
    public void pause() {
        // Ads pause too. During a midroll the state is still PLAYING, so the already paused core
        // is paused again and the state becomes PAUSED, which keeps the ad from starting and the
        // feature from resuming until start().
        if (preAd != null) preAd.pauseAd();
        if (midAd != null) midAd.pauseAd();
        if (player != null && state == State.PLAYING) {
            player.pause();
            state = State.PAUSED;
        }
    }

    @Override
    public void onClickPause() {
        pause();
    }

    @Override
    public void onClickPause(ViewGroup parent) {
        pause();
        // Shows a pause ad only when a video info object was given; an earlier pause ad is closed
        // first.
        if (videoInfo != null) {
            if (pauseAdView != null) pauseAdView.close();
            pauseAdView = new PauseAdView(parent.getContext(), PlayerAd.TYPE_2);
            pauseAdView.loadAd(new AdRequest(videoInfo.getVid(), videoInfo.getCid(), PlayerAd.TYPE_2));
            pauseAdView.attachTo(parent);
        }
    }

    @Override
    public void stop() {
        releaseCore();
        if (pauseAdView != null) {
            pauseAdView.close();
            pauseAdView = null;
        }
        // A stop after release leaves the state RELEASED.
        if (state != State.RELEASED) state = State.STOPPED;
        event(TVKEventId.PLAYER_STATE_STOP, 0, 0, null);
    }

    @Override
    public void release() {
        // Order: stop tears down the core and sends STOP, the view is detached, and RELEASE is the
        // last event before the plugins are dropped.
        stop();
        updatePlayerVideoView(null);
        state = State.RELEASED;
        event(TVKEventId.PLAYER_STATE_PLAYER_RELEASE, 0, 0, null);
        pluginManager.clearListeners();
    }

    @Override
    public void seekTo(int positionMs) {
        // Needs a core in PREPARED or a later state other than STOPPED; in practice that is
        // PREPARED, PLAYING, PAUSED or COMPLETE, since ERROR and RELEASED come after releaseCore
        // has set player to null.
        if (player != null && state.ordinal() >= State.PREPARED.ordinal() && state != State.STOPPED) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public void seekToAccuratePos(int positionMs) {
        // No separate accurate mode: same as seekTo.
        seekTo(positionMs);
    }

    @Override
    public void switchDefinition(String def) {
        switchDefinition(userInfo, videoInfo, def);
    }

    /**
     * Fetches the video info of the new definition and hands its URL to the core at the current
     * position; OnNetVideoInfoListener hears the new definition once the core has switched.
     */
    @Override
    public void switchDefinition(TVKUserInfo user, TVKPlayerVideoInfo video, String def) {
        // Needs a live core and video info, and no video-info request already in flight; otherwise
        // nothing happens.
        if (player == null || video == null || state == State.CGI_REQUESTING) {
            return;
        }
        userInfo = user;
        videoInfo = video;
        definition = def == null ? "" : def;
        // Switches do not bump requestSeq, so an earlier switch still in flight is applied too, in
        // the order the answers arrive.
        final int seq = requestSeq;
        TVKVideoInfoFetcher.fetch(user, video, definition, false, new TVKVideoInfoFetcher.Callback() {
            @Override
            public void onSuccess(TVKVideoInfo info) {
                if (seq != requestSeq || player == null) return;
                netVideoInfo = info;
                playUrl = info.getPlayUrl();
                // Reopens on the same core at the current position; the core's source-switched
                // info then refreshes the duration and tells the listener.
                player.openMediaAssetAtTime(buildAsset(info.getPlayUrl(), info.getDuration()), getCurrentPosition());
            }

            @Override
            public void onFailure(int model, int code, String message) {
                // A failed switch ends playback like any other error.
                if (seq == requestSeq) fail(model, code, message);
            }
        });
    }

    /**
     * Opens the same video again at the current position in the new definition, with no preroll;
     * the midroll points not yet reached stay.
     */
    @Override
    public void switchDefinitionWithReopen(TVKUserInfo user, TVKPlayerVideoInfo video, String def) {
        // Read before open, whose releaseCore drops the core and would make the position read 0.
        long position = getCurrentPosition();
        open(user, video, def, position, skipEndMs, false);
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPositionMs();
    }

    @Override
    public long getDuration() {
        // After the core is gone, the last duration stored on prepare or source switch is
        // returned.
        return player == null ? playbackState.getDuration() : player.getDurationMs();
    }

    @Override
    public long getPlayedTime() {
        return getCurrentPosition();
    }

    @Override
    public long getBufferPercent() {
        return player == null ? 0 : player.getBufferPercent();
    }

    @Override
    public int getDownloadSpeed(int type) {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return playbackState.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playbackState.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    @Override
    public boolean isPausing() {
        return state == State.PAUSED;
    }

    @Override
    public boolean isPlayingAD() {
        return preAd != null && preAd.isPlayingAd() || midAd != null && midAd.isPlayingAd();
    }

    @Override
    public long getAdCurrentPosition() {
        // The preroll is asked first, then the midroll; 0 when neither is active.
        QAdBaseVideoImpl ad = preAd != null ? preAd : midAd;
        return ad == null ? 0 : ad.getAdCurrentPosition();
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        loopback = isLoopback;
        if (player != null) player.setLoopback(isLoopback);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        // The speed is kept for getCurrentPlaySpeed; a core present now gets it too.
        playbackState.setSpeed(speedRatio);
        if (player != null) player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public float getCurrentPlaySpeed() {
        // A stored speed of 0 or less reads as 1.0.
        return playbackState.getSpeed() > 0 ? playbackState.getSpeed() : 1.0f;
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        // Stored for cores built later; the call reports success whether or not a core exists.
        outputMute = isMute;
        if (player != null) player.setOutputMute(isMute);
        return true;
    }

    @Override
    public boolean getOutputMute() {
        return outputMute;
    }

    @Override
    public void setAudioGainRatio(float gainRatio) {
        if (player != null) player.setAudioGainRatio(gainRatio);
    }

    @Override
    public void setXYaxis(int xyAxis) {
        if (videoView != null) videoView.setXYaxis(xyAxis);
    }

    /**
     * Takes a picture of the current frame at the given size; the listener gets it under the id
     * returned here.
     */
    @Override
    public int captureImageInTime(int width, int height) {
        // Throws before preparation or with no core, and for a non-positive size, rather than
        // reporting through the listener.
        if (player == null || state.ordinal() < State.PREPARED.ordinal()) {
            throw new IllegalStateException("capture before the video is prepared");
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("capture size " + width + "x" + height);
        }
        // Pre-increment, so the first id is 1; the id goes to the core and back to the capture
        // listener.
        final int id = ++captureSeq;
        player.setSnapshotListener(new MediaPlayerControl.PlayerSnapshotCallback() {
            @Override
            public void onSnapshotTaken(Bitmap bitmap) {
                if (captureImageListener != null) {
                    captureImageListener.onCaptureImageSucceed(TVKPlayerManager.this, id, width, height, bitmap);
                }
            }

            @Override
            public void onSnapshotFailed(int errorCode) {
                if (captureImageListener != null) captureImageListener.onCaptureImageFailed(TVKPlayerManager.this, id, errorCode);
            }
        });
        TPSnapshotParams params = new TPSnapshotParams();
        params.width = width;
        params.height = height;
        player.takeSnapshot(params, id);
        return id;
    }

    @Override
    public String getStreamDumpInfo() {
        // A semicolon-separated summary, e.g.
        // vid=v1;definition=hd;url=...;state=PLAYING;position=1500.
        return "vid=" + (videoInfo == null ? "" : videoInfo.getVid()) + ";definition=" + definition
                + ";url=" + playUrl + ";state=" + state + ";position=" + getCurrentPosition();
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Key events go to the active ad, preroll first; with no ad they are not consumed.
        QAdBaseVideoImpl ad = preAd != null ? preAd : midAd;
        return ad != null && ad.onKeyEvent(event);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        netVideoInfoListener = listener;
    }

    /**
     * Of the ads the preroll and the midroll are played by this player; the post and click ad
     * listeners are never called.
     */
    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        // Setting it before an open by vid decides whether a preroll plays at all, since
        // requestVideoInfo checks for it.
        preAdListener = listener;
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        // May stay null; the midroll still plays, only its notifications are skipped.
        midAdListener = listener;
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener listener) {
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        captureImageListener = listener;
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
    }

    @Override
    public void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener) {
    }
}
