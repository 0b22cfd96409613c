/*
 * Plays a list of ad video items through a MediaPlayerControl core behind the IQAdMediaPlayer API.
 * Each public API method only logs and forwards to a TVKAdMediaPlayerInternal, which is built on
 * the looper of a handler thread owned by this object. The matching handle* methods, which
 * implement that object's listener interface, do the real work on shared fields. handleOpenPlayer
 * checks the numeric state, the items and the view, then builds a player and a media asset and
 * calls prepareAsync. Player events pass through the inner TVKAdPlayerCallback, which reports them
 * and forwards them to the internal object; they land in the handleOn* methods, which move the
 * state held in TVKAdMediaPlayerState and raise onEvent codes on the caller's callback. reset
 * stops and releases the player, recycles the thread and opens an optional latch.
 */
package com.tencent.ads.tvkbridge.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.adcore.strategy.AdPlayerConfig;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.data.TVKAdVideoInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayerControl;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.MediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.PlatformInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPMultiMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.v1.TPDefaultReportInfo;
import com.tencent.thumbplayer.api.report.v1.TPVodReportInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * plays ads through the tvk player
 */
public class TVKAdMediaPlayer implements IQAdMediaPlayer, TVKAdMediaPlayerInternal.TVKAdMediaPlayerInternalListener {

    /**
     * Log tag, also passed to the internal forwarder as its tag.
     */
    private static final String TAG = "TVKPlayer-AD[TVKAdMediaPlayer.java]";
    /**
     * Receives every public call; this instance is passed to it as the listener whose handle*
     * methods carry the calls out.
     */
    private TVKAdMediaPlayerInternal adMediaPlayerInternal;

    private Context mContext;
    /**
     * Non-null only from a successful createPlayer in handleOpenPlayer until reset; the handle*
     * methods that use it depend on the state checks to keep out the null periods.
     */
    private MediaPlayerControl mMediaPlayer;
    private IQAdPlayerView mView;
    private IQAdMediaPlayerCallBack mCallBack;
    /**
     * Gain, mute and loopback are stored even when no player exists, and createPlayer applies them
     * to each new player, so values set before open still take effect.
     */
    private float mAudioGain;
    private boolean mOutputMute;
    private boolean mLoopback;
    /**
     * Built from the opened items; supplies the assets and the cached flag read in
     * handleOnPrepared.
     */
    private TVKAdVideoInfo mAdVideoInfo;
    /**
     * Listener of the current player; a new one replaces it on every createPlayer.
     */
    private TVKAdPlayerCallback mMediaPlayerListner;
    private long mPositionLogTime;
    /**
     * Shared with mPlayerStateChecker, so every changeState here is seen by the checks before each
     * call and callback.
     */
    private TVKAdMediaPlayerState mPlayerState;
    // player state checker
    private TVKAdMediaPlayerStateStrategy mPlayerStateChecker;

    /**
     * Read into a local at the start of each handle method, so a single call reports to one
     * callback throughout.
     */
    private IVideoAdReporterCallback mAdReporterCallback;
    /**
     * Keeps download-finished event 4 to at most one per open; reset clears it.
     */
    private boolean hadPostVideoDownloadFinishEvent = false;
    /**
     * Source of the auto-start flag read by isVideoAutoStartEnable.
     */
    private QAdVideoInfo mVideoInfo;
    private QAdUserInfo mUserInfo;
    /**
     * Taken in the constructor and recycled in reset; its looper drives both the internal
     * forwarder and every player created here.
     */
    private HandlerThread mHandlerThread;
    private Looper mLooper;

    // counted down once the player is released in reset()
    private CountDownLatch mAsyncStopCountDownLatch;

    /**
     * Uses the application context so the player holds no reference to a shorter-lived one.
     * initLooper must run before the internal forwarder is built, because the forwarder takes
     * mLooper. The state checker wraps the same state object that the player updates.
     */
    public TVKAdMediaPlayer(Context context, IQAdPlayerView view) {
        this.mContext = context.getApplicationContext();
        this.mView = view;
        initLooper();
        mAudioGain = 1.0f;
        mOutputMute = false;
        mPositionLogTime = 0;
        mPlayerState = new TVKAdMediaPlayerState();
        mPlayerStateChecker = new TVKAdMediaPlayerStateStrategy(mPlayerState);
        adMediaPlayerInternal = new TVKAdMediaPlayerInternal(TAG, mLooper, this);
    }

    /**
     * Thread priority comes from the player config; the looper is read right away and kept.
     */
    private void initLooper(){
        mHandlerThread = HandlerThreadFactory.getInstance().obtainHandlerThread("TVK-AdMediaPlayer", TVKMediaPlayerConfig.PlayerConfig.tvk_ad_player_thread_priority.getValue());
        mLooper = mHandlerThread.getLooper();
    }

    /**
     * Returns null when there is no view, no render object or the view is not ready. A
     * SurfaceHolder yields its own surface, a SurfaceTexture is wrapped in a new Surface above API
     * 14, and a Surface is returned as is; any other render type gives null. Each SurfaceTexture
     * call builds a fresh Surface object.
     */
    private Surface getRenderSurface(IQAdPlayerView playerView) {

        if (playerView == null || playerView.getRender() == null) {
            return null;
        }

        if (playerView.getRender() == null) {
            return null;
        }
        if (!playerView.isPlayerViewReady()) {
            return null;
        }

        // get surface
        Object surface = playerView.getRender();
        AdCoreLog.d(TAG, "getRenderSurface:" + surface);
        if (surface instanceof SurfaceHolder) {
            return ((SurfaceHolder) surface).getSurface();

        } else {
            if (surface instanceof SurfaceTexture && Build.VERSION.SDK_INT > 14) {
                return new Surface((SurfaceTexture) surface);
            } else if (surface instanceof Surface) {
                return (Surface) surface;
            }
        }

        return null;
    }

    /**
     * Must run after mMediaPlayer is created and before the asset is opened and prepared. Negative
     * start positions clamp to 0, and 0 sends no start option: -500 becomes 0 and nothing is set,
     * while 3000 asks the core to begin at 3000 ms.
     */
    private void setPlayerOptionParams(long startPos) {
        AdPlayerConfig adPlayerConfig = AdPlayerConfig.getInstance();

        long startPositionMs = startPos;
        if (startPositionMs < 0) {
            startPositionMs = 0;
        }
        if (startPositionMs > 0) {
            TPOptionalParam<Long> startPlaytime = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms",
                    startPositionMs);
            mMediaPlayer.setOptionalParam(startPlaytime);

        }

        // The buffer pool size is sent only when the config value is positive.
        if (TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue() > 0) {
            TPOptionalParam<Long> bufferTotalTime =TPOptionalParam.buildLong("optional_id_before_long_buffer_packet_total_duration_ms",
                    (long) TVKMediaPlayerConfig.PlayerConfig.buffer_pool_ad.getValue());
            mMediaPlayer.setOptionalParam(bufferTotalTime);
        }


        AdCoreLog.i(TAG, "setPlayerOptionalParam: prepareTimeOut=" + adPlayerConfig.getAdLoadingTimeOut()
                + ",bufferTimeout=" + adPlayerConfig.getAdPlayTimeOut());
        // The AdPlayerConfig timeouts are multiplied by 1000 into millisecond options, so a
        // loading timeout of 5 becomes 5000 ms.
        TPOptionalParam<Long> prepareTimeout = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms",
                adPlayerConfig.getAdLoadingTimeOut() * 1000);
        mMediaPlayer.setOptionalParam(prepareTimeout);

        TPOptionalParam<Long> bufferTimeOut = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms",
                adPlayerConfig.getAdPlayTimeOut() * 1000);
        mMediaPlayer.setOptionalParam(bufferTimeOut);

        // With auto-start the core plays right after prepare, while the state stays at 4, the
        // value set in handleOnPrepared; isAutoPlaying and handlePause allow for this.
        if (isVideoAutoStartEnable()) {
            TPOptionalParam<Boolean> autoStart = TPOptionalParam.buildBoolean("optional_id_before_boolean_enable_autostart_after_prepared",
                    true);
            mMediaPlayer.setOptionalParam(autoStart);
        }
    }

    /**
     * Gives the core's report manager a VOD report object with the platform, guid and app version.
     * Nothing is set when there is no player or no manager. The platform string is parsed with 0
     * as the fallback argument.
     */
    private void setReportParams() {
        if (mMediaPlayer == null) {
            return;
        }

        ITPBusinessReportManager manager = mMediaPlayer.getReportManager();
        if (manager == null) {
            return;
        }

        TPDefaultReportInfo firstFrameReportInfo = new TPVodReportInfo();
        firstFrameReportInfo.scenesId = 1;
        firstFrameReportInfo.platform = Utils.parseLong(PlatformInfo.getPlatform(), 0);
        firstFrameReportInfo.guid = TVKCommParams.getStaGuid();
        firstFrameReportInfo.appVersion = DeviceInfo2.getAppVersionName(TVKCommParams.getApplicationContext());
        manager.setReportInfoGetter(firstFrameReportInfo);
    }

    /**
     * Core type defaults to 2 with decoder 102; when the ad config asks for the system player they
     * become 1 and -1, and -1 sends no decoder option. The player runs on mLooper. The HEVC, m3u8
     * and ad-type flags go into a new listener so every event it reports carries them.
     */
    private MediaPlayerControl createPlayer(boolean isHevc, boolean isM3U8Material, int adType) {

        MediaPlayerControl player = null;

        int coreType = 2;
        int decodeType = 102;

        if ((AdPlayerConfig.getInstance()).useSystemPlayer()) {
            coreType = 1;
            decodeType = -1;
        }

        AdCoreLog.i(TAG, "setPlayerOptionalParam: playerType=" + coreType);

        TPPlayerConstructParams constructParams = new TPPlayerConstructParams();
        constructParams.addOptionalParam(TPOptionalParam.buildQueueInt("construct_id_queue_int_core_type", new int[]{coreType}));
        // The factory result can be null; handleOpenPlayer checks for that and fails with 111004.
        player = MediaPlayerFactory.createMediaPlayer(mContext, mLooper, constructParams);

        // -1 keeps the default decoder
        if (decodeType != -1) {
            player.setOptionalParam(TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type", new int[]{decodeType}));
        }

        // set other params
        player.setOutputMute(mOutputMute);
        player.setAudioGainRatio(mAudioGain);
        player.setLoopback(mLoopback);
        // set listener
        mMediaPlayerListner = new TVKAdPlayerCallback(isHevc, isM3U8Material, adType);
        // One listener object takes all six event kinds, so each callback reports with the same
        // flags.
        player.setCompletionListener(mMediaPlayerListner);
        player.setPreparedListener(mMediaPlayerListner);
        player.setErrorListener(mMediaPlayerListner);
        player.setInfoListener(mMediaPlayerListner);
        player.setSeekCompleteListener(mMediaPlayerListner);
        player.setVideoSizeChangedListener(mMediaPlayerListner);

        return player;
    }

    /**
     * Builds a URL asset from one item and sets the download parameters on it: key id, file type,
     * cache path, duration in text, the m3u8 when non-empty, and the request platform and app
     * version.
     */
    private ITPUrlMediaAsset getUrlMediaAsset(TVKAdVideoInfo.TVKAdVideoInfoItem videoItem, boolean isHevc) {
        ITPUrlMediaAsset itpUrlMediaAsset = TPMediaAssetFactory.createUrlMediaAsset(videoItem.getPlayUrl());
        // file type: M3U8=3, MP4=6
        int fileType = 6;
        if (videoItem.isStreaming()) {
            fileType = 3;
        }

        String vid = videoItem.getVid();
        String vidExt = isHevc ? ".h265" : ".h264";
        String fileKey = vid + "." + videoItem.getDefinition();

        if (videoItem.isStreaming()) {
            fileKey = vid + vidExt + ".hls";
        }

        // The key id is the plain vid for non-streaming items. For streaming items it is the vid
        // plus a codec suffix plus ".hls": vid "abc" with HEVC gives "abc.h265.hls".
        itpUrlMediaAsset.setParam("dl_param_play_keyid", (videoItem.isStreaming() ? fileKey : vid));
        itpUrlMediaAsset.setParam("task_file_type", String.valueOf(fileType));
        itpUrlMediaAsset.setParam("dl_param_save_path", (videoItem.getCachePath()));
        itpUrlMediaAsset.setParam("dl_param_file_duration", String.valueOf(videoItem.getDuration()));
        if (!TextUtils.isEmpty(videoItem.getM3u8())) {
            itpUrlMediaAsset.setParam("dl_param_vinfo_m3u8", videoItem.getM3u8());
        }
        // key request platform
        itpUrlMediaAsset.setParam("dl_param_vinfo_request_platform", PlatformInfo.getPlatform());
        itpUrlMediaAsset.setParam("dl_param_vinfo_request_app_ver", DeviceInfo2.getAppVersionName(TVKCommParams.getApplicationContext()));

        return itpUrlMediaAsset;
    }

    /**
     * Packs every item with a non-empty URL into one multi-asset, each added with its duration.
     * Items with empty URLs are skipped, not rejected. handleOpenPlayer uses this only when there
     * is more than one item.
     */
    private ITPMediaAsset createMediaAsset(TVKAdVideoInfo adVideoInfo, boolean isHevc) {

        ITPMultiMediaAsset multiMediaAsset = TPMediaAssetFactory.createMultiMediaAsset();

        for (int i = 0; i < adVideoInfo.adItems().size(); i++) {
            TVKAdVideoInfo.TVKAdVideoInfoItem adItem = adVideoInfo.adItems().get(i);
            AdCoreLog.i(TAG, "Inner : open player , ad url : " + adItem.getPlayUrl());
            if (!TextUtils.isEmpty(adItem.getPlayUrl())) {
                multiMediaAsset.addAsset(getUrlMediaAsset(adItem, isHevc), adItem.getDuration());
            }
        }

        return multiMediaAsset;
    }

    /**
     * True when prepare is done (state 4) and auto-start is on, meaning the core is playing
     * without handleStart having moved the state to 5.
     */
    private boolean isAutoPlaying() {
        return mPlayerState != null && mPlayerState.is(4) && isVideoAutoStartEnable();
    }

    private void handleP2PDownloadDone() {
        AdCoreLog.i(TAG, "P2P Event : download done ");
        posVideoDownloadFinishEvent();
    }

    /**
     * False until handleUpdateVideoInfo has supplied video info.
     */
    boolean isVideoAutoStartEnable() {
        if (mVideoInfo == null) {
            return false;
        }
        return mVideoInfo.isAutoStartEnable();
    }

    /**
     * Reached from the P2P download-done info and from handleOnPrepared when the items are cached.
     * The flag keeps event 4 to at most one per open, and nothing is posted while no callback is
     * set.
     */
    private void posVideoDownloadFinishEvent() {
        if (mCallBack != null && !hadPostVideoDownloadFinishEvent) {
            AdCoreLog.i(TAG, "post ad video download done ");
            hadPostVideoDownloadFinishEvent = true;
            mCallBack.onEvent(4, 0, 0, null);
        }
    }

    /**
     * Returns the object to state 1. Gain and mute go back to defaults, but loopback, the view,
     * the video info and the callbacks are kept. stop and release sit in separate try blocks, so
     * release still runs if stop throws. The latch is counted down only when a player existed to
     * release.
     */
    private void reset() {
        mAudioGain = 1.0f;
        mOutputMute = false;
        // todo re entry
        mPlayerState.changeState(1);
        mPositionLogTime = 0;
        hadPostVideoDownloadFinishEvent = false;
        // The handler thread is handed back here, so later calls depend on the looper still held
        // in mLooper.
        HandlerThreadFactory.getInstance().recycle(mHandlerThread, null);

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                AdCoreLog.w(TAG, "stop exception:" + e);
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                AdCoreLog.w(TAG, "release exception:" + e);
            }
            mMediaPlayer = null;
            if (mAsyncStopCountDownLatch != null) {
                mAsyncStopCountDownLatch.countDown();
            }
        }

    }

    /**
     * errorType is not used; only errorCode picks the event. The codes listed send event 2 and all
     * others send event 3: 113010 gives onEvent(2, 113010, 0, null), and 111002 gives onEvent(3,
     * 111002, 0, null). reset runs first, so the callback sees a released player in state 1.
     */
    private void callOnError(int errorType, int errorCode) {
        boolean isViewPause = false;

        if (errorCode == 112141
                || errorCode == 112142
                || errorCode == 113009
                || errorCode == 113010
                || errorCode == 113011
                || errorCode == 113016) {
            isViewPause = true;
        }

        reset();

        if (isViewPause && mCallBack != null) {
            mCallBack.onEvent(2, errorCode, 0, null);

        } else if (mCallBack != null) {
            mCallBack.onEvent(3, errorCode, 0, null);

        }

    }

    /**
     * One bad item rejects the whole list: a null item, an empty URL or vid, or a duration of 0 or
     * less. A null context and a null or empty list are rejected too.
     */
    private boolean isValidForPlayerParams(Context context, List<QAdVideoItem> videoItems) {

        // context is null
        if (context == null) {
            return false;
        }
        // qad video list is null
        if (videoItems == null) {
            return false;
        }

        if (videoItems.isEmpty()) {
            return false;
        }
        for (QAdVideoItem item : videoItems) {

            if (item == null) {
                return false;
            }

            if (TextUtils.isEmpty(item.getPlayUrl())) {
                return false;
            }

            if (TextUtils.isEmpty(item.getVid())) {
                return false;
            }

            if (item.getDuration() <= 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null view counts as valid, so opening can go ahead with no render target. A non-null view
     * must have a render object and report ready.
     */
    private boolean isValidForPlayerView(IQAdPlayerView view) {

        if (view == null) {
            return true;
        }
        if (view.getRender() == null) {
            return false;
        }

        if (!view.isPlayerViewReady()) {
            return false;
        }
        return true;
    }

    @Override
    public void setQAdMediaPlayerCallback(IQAdMediaPlayerCallBack callback) {
        AdCoreLog.i(TAG, "api call : setQAdMediaPlayerCallback:" + callback);
        adMediaPlayerInternal.setQAdMediaPlayerCallback(callback);
    }

    /**
     * Only stores the callback; later events and errors go to whichever callback is stored when
     * they fire.
     */
    @Override
    public void handleSetQAdMediaPlayerCallback(IQAdMediaPlayerCallBack callback) {
        AdCoreLog.i(TAG, "api call : handleSetQAdMediaPlayerCallback, player state" + mPlayerState);
        this.mCallBack = callback;
    }


    @Override
    public void setAudioGainRatio(float ratio) {
        AdCoreLog.i(TAG, "api call : setAudioGainRatio:" + ratio);
        adMediaPlayerInternal.setAudioGainRatio(ratio);
    }
    /**
     * The value is stored before the checks, so it survives to the next createPlayer. It reaches a
     * live player only when call 3 is allowed in the current state and a player exists.
     */
    @Override
    public void handleSetAudioGainRatio(float ratio) {
        AdCoreLog.i(TAG, "api call : handleSetAudioGainRatio, player state" + mPlayerState);
        this.mAudioGain = ratio;

        if (!mPlayerStateChecker.validStateCall(3)) {
            AdCoreLog.w(TAG, "api call : seek , invalid state:" + mPlayerState);
            return;
        }
        // if player is not active
        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.setAudioGainRatio(mAudioGain);
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        AdCoreLog.i(TAG, "api call : setOutputMute:" + isMute);
        return adMediaPlayerInternal.setOutputMute(isMute);
    }
    /**
     * Returns the requested value whether or not it was applied to a player.
     */
    @Override
    public boolean handleSetOutputMute(boolean isMute) {
        AdCoreLog.i(TAG, "api call : handleSetOutputMute, player state" + mPlayerState);
        this.mOutputMute = isMute;

        // not the valid state
        if (!mPlayerStateChecker.validStateCall(3)) {
            AdCoreLog.w(TAG, "api call : handleSetOutputMute , invalid state:" + mPlayerState);
            return mOutputMute;
        }
        // if player is not active
        if (mMediaPlayer == null) {
            return mOutputMute;
        }

        mMediaPlayer.setOutputMute(mOutputMute);

        return mOutputMute;
    }


    @Override
    public void setLoopback(boolean loopback) {
        AdCoreLog.i(TAG, "api call : setLoopback:" + loopback);
        adMediaPlayerInternal.setLoopback(loopback);
    }
    /**
     * Same store-then-apply pattern as gain: the value is kept for later players and applied now
     * only if the state allows call 3 and a player exists.
     */
    @Override
    public void handleSetLoopback(boolean loopback) {
        AdCoreLog.i(TAG, "api call : handleSetLoopback, loopback " + loopback);
        this.mLoopback = loopback;

        // not the valid state
        if (!mPlayerStateChecker.validStateCall(3)) {
            AdCoreLog.w(TAG, "api call : seek , invalid state:" + mPlayerState);
            return;
        }
        // if player is not active
        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.setLoopback(mLoopback);
    }


    @Override
    public void updateRenderSurface(IQAdPlayerView view) {
        AdCoreLog.i(TAG, "api call : updateRenderSurface:" + view);
        adMediaPlayerInternal.updateRenderSurface(view);
    }
    /**
     * The view is stored before any check, so a later open uses it even if this update is ignored.
     * A null view passes the view check and gives no surface, so both surface and display are
     * cleared. A SurfaceHolder render goes through setDisplay; any other render goes through
     * setSurface with the surface derived from it.
     */
    @Override
    public void handleUpdateRenderSurface(IQAdPlayerView view) {
        AdCoreLog.i(TAG, "api call : handleSetAudioGainRatio, player state" + mPlayerState);
        mView = view;

        // view is not ready,and the call is update surface , invalid
        if (!isValidForPlayerView(mView)) {
            AdCoreLog.e(TAG, "api call : update render surface , view is invalid");
            return;
        }

        if (!mPlayerStateChecker.validStateCall(4)) {
            AdCoreLog.w(TAG, "api call : updateRenderSurface , invalid state:" + mPlayerState);
            return;
        }

        // if player is not active
        if (mMediaPlayer == null) {
            AdCoreLog.e(TAG, "api call : update render surface , player is null");
            return;
        }

        Surface surface = getRenderSurface(mView);
        // surface exists but is not valid
        if (surface != null && !surface.isValid()) {
            AdCoreLog.e(TAG, "api call : update render surface , surface is valid");
            return;

        } else if (surface == null) {
            // no surface, clear both surface and display
            AdCoreLog.e(TAG, "api call : update render surface , set null surface");
            mMediaPlayer.setSurface(null);
            mMediaPlayer.setDisplay((SurfaceHolder) null);

        } else {

            if (mView != null && mView.getRender() instanceof SurfaceHolder) {
                AdCoreLog.e(TAG, "api call : update render surfaceHolder: " + mView.getRender());
                mMediaPlayer.setDisplay((SurfaceHolder) mView.getRender());

            } else {
                AdCoreLog.e(TAG, "api call : update render surface: " + surface);
                mMediaPlayer.setSurface(surface);

            }
        }

    }


    @Override
    public void setAsyncStopCountDown(CountDownLatch countDownLatch) {
        AdCoreLog.i(TAG, "api call : setAsyncStopCountDown: latch:" + countDownLatch);
        adMediaPlayerInternal.setAsyncStopCountDown(countDownLatch);
    }
    /**
     * Kept until reset, which counts it down after releasing a player.
     */
    @Override
    public void handleSetAsyncCountDownLatch(CountDownLatch countDownLatch) {
        this.mAsyncStopCountDownLatch = countDownLatch;
    }

    @Override
    public void updateUserInfo(QAdUserInfo userInfo) {
        AdCoreLog.i(TAG, "api call : updateUserInfo:" + userInfo);
        adMediaPlayerInternal.updateUserInfo(userInfo);
    }
    @Override
    public void handleUpdateUserInfo(QAdUserInfo userInfo) {
        AdCoreLog.i(TAG, "api call : handleUpdateUserInfo, player state" + mPlayerState);
        this.mUserInfo = userInfo;
    }

    @Override
    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        AdCoreLog.i(TAG, "api call : updateVideoInfo:" + videoInfo);
        adMediaPlayerInternal.updateVideoInfo(videoInfo);
    }
    /**
     * Must arrive before handleOpenPlayer for the auto-start option to be sent in
     * setPlayerOptionParams.
     */
    @Override
    public void handleUpdateVideoInfo(QAdVideoInfo videoInfo) {
        this.mVideoInfo = videoInfo;
    }

    @Override
    public boolean isPlaying() {
        return adMediaPlayerInternal.isPlaying();
    }
    /**
     * State 5 is set only by handleStart after the core's start returns.
     */
    @Override
    public boolean handleIsPlaying() {
        return mPlayerState.state() == 5;
    }

    @Override
    public boolean isPausing() {
        return adMediaPlayerInternal.isPausing();
    }
    /**
     * State 6 is set only by handlePause after the core's pause returns.
     */
    @Override
    public boolean handleIsPausing() {
        return mPlayerState.state() == 6;
    }


    @Override
    public long getCurrentPositionMs() {
        return adMediaPlayerInternal.getCurrentPositionMs();
    }
    /**
     * Returns 0 when call 12 is not allowed in the current state; otherwise it reads the player
     * directly and relies on that check to exclude the states with no player.
     */
    @Override
    public long handleGetCurrentPositionMs() {
        if (!mPlayerStateChecker.validStateCall(12)) {
            AdCoreLog.w(TAG, "api call : getcurrent position , invalid state:" + mPlayerState);
            return 0;
        }
        return mMediaPlayer.getCurrentPositionMs();
    }


    @Override
    public void setVideoAdReporterCallback(IVideoAdReporterCallback callback) {
        AdCoreLog.i(TAG, "api call : setVideoAdReporterCallback:" + callback);
        adMediaPlayerInternal.setVideoAdReporterCallback(callback);
    }
    @Override
    public void handleSetVideoAdReporterCallback(IVideoAdReporterCallback callback) {
        AdCoreLog.i(TAG, "api call : handleSetVideoAdReporterCallback");
        this.mAdReporterCallback = callback;
    }

    @Override
    public void openPlayer(List<QAdVideoItem> items, long startPosition) {
        AdCoreLog.i(TAG, "api call : openPlayer");
        adMediaPlayerInternal.openPlayer(items, startPosition);
    }

    /**
     * Steps run in a fixed order: state check, item check, optional view and surface checks, video
     * info check, player creation, options, report info, surface, asset, prepareAsync. Each
     * failure calls callOnError, which resets and raises event 3, and then reports a distinct
     * stage number, 1 to 7, through onVideoAdErrorBeforePrepare.
     */
    @Override
    public void handleOpenPlayer(List<QAdVideoItem> items, long startPosition) {
        AdCoreLog.i(TAG, "api call : handleOpenPlayer, player state" + mPlayerState);

        IVideoAdReporterCallback reporterCallback = mAdReporterCallback;
        // check call state

        if (!mPlayerStateChecker.validStateCall(2)) {
            AdCoreLog.e(TAG, "api call : open , state error : " + mPlayerState);
            callOnError(200, 111003);

            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforePrepare(1);
            }

            return;
        }

        // check the parameters

        if (!isValidForPlayerParams(mContext, items)) {
            AdCoreLog.e(TAG, "api call : open , input params is invalid");
            callOnError(200, 111002);

            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforePrepare(2);
            }

            return;
        }
        // check render view
        if (TVKMediaPlayerConfig.PlayerConfig.prepare_wait_surface_create.getValue()) {

            if (!isValidForPlayerView(mView)) {
                AdCoreLog.e(TAG, "api call : open , player view is invalid");
                callOnError(200, 111002);

                if (reporterCallback != null) {
                    reporterCallback.onVideoAdErrorBeforePrepare(3);
                }

                return;
            }

            // check surface
            if (mView != null && getRenderSurface(mView) == null) {
                AdCoreLog.e(TAG, "api call : open , player view is invalid");
                callOnError(200, 111002);

                if (reporterCallback != null) {
                    reporterCallback.onVideoAdErrorBeforePrepare(4);
                }

                return;
            }
        }
        // valid player info
        mAdVideoInfo = new TVKAdVideoInfo(items);
        if (!mAdVideoInfo.isValid()) {
            AdCoreLog.e(TAG, "api call : open , ad video info is invalid");
            callOnError(200, 111002);

            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforePrepare(5);
            }

            return;
        }
        // flag hevc
        boolean isHevcAd = false;
        boolean isM3U8Material = false;
        int adType = -1;

        if (items != null && items.size() > 0) {
            QAdVideoItem adVideoItem = items.get(0);
            if (adVideoItem != null) {
                isHevcAd = adVideoItem.isHevc();
                adType = adVideoItem.getAdType();
                // 目前仅支持单个m3u8
                isM3U8Material = (items.size() == 1) && adVideoItem.isStreaming()
                        ? !TextUtils.isEmpty(adVideoItem.getM3U8()) : false;
            }
        }

        // create player
        mMediaPlayer = createPlayer(isHevcAd, isM3U8Material, adType);
        if (mMediaPlayer == null) {
            AdCoreLog.e(TAG, "Inner : open player , create player failed");
            callOnError(200, 111004);

            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforePrepare(6);
            }

            return;
        }

        // set optional params
        setPlayerOptionParams(startPosition);
        // set report params
        setReportParams();
        // set player surface or surface holder
        if (getRenderSurface(mView) != null && mView != null) {

            if (mView.getRender() instanceof SurfaceHolder) {
                mMediaPlayer.setDisplay((SurfaceHolder) mView.getRender());

            } else {
                mMediaPlayer.setSurface(getRenderSurface(mView));
            }
        }
        try {

            // set data source
            if (mAdVideoInfo.adItems().size() == 1) {
                TVKAdVideoInfo.TVKAdVideoInfoItem adItem = mAdVideoInfo.adItems().get(0);
                AdCoreLog.i(TAG, "Inner : open player , ad url : " + adItem.getPlayUrl());
                ITPUrlMediaAsset urlMediaAsset = getUrlMediaAsset(adItem, isHevcAd);
                mMediaPlayer.openMediaAsset(urlMediaAsset);

            } else {
                ITPMediaAsset mediaAsset = createMediaAsset(mAdVideoInfo, isHevcAd);
                mMediaPlayer.openMediaAsset(mediaAsset);
            }
            // mark as loading and prepare
            mPlayerState.changeState(3);
            mMediaPlayer.prepareAsync();

            // call back , prepare async
            if (reporterCallback != null) {
                reporterCallback.onVideoAdPlayerPrepareAsync();
            }
            AdEventReporter.getInstance().reportVideoAdPreparing(adType);

        } catch (Exception e) {
            callOnError(200, 111004);
            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforePrepare(7);
            }
        }
    }

    @Override
    public void start() {
        AdCoreLog.i(TAG, "api call : start");
        adMediaPlayerInternal.start();
    }
    /**
     * A rejected state only reports stage 15 to the reporter and raises no onEvent. A core
     * exception resets with 111001 and reports stage 16. The state moves to 5 only after start
     * returns.
     */
    @Override
    public void handleStart() {
        AdCoreLog.i(TAG, "api call : handleStart, player state" + mPlayerState);
        IVideoAdReporterCallback reporterCallback = mAdReporterCallback;

        if (!mPlayerStateChecker.validStateCall(5)) {
            AdCoreLog.w(TAG, "api call : stop , invalid state:" + mPlayerState);
            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforeStart(15);
            }
            return;
        }

        try {
            AdCoreLog.i(TAG, "api call : Start");
            mMediaPlayer.start();
            mPlayerState.changeState(5);
            if (reporterCallback != null) {
                reporterCallback.onVideoAdPlayerStartAd();
            }
        } catch (Exception e) {
            AdCoreLog.e(TAG, "api call : start , core exception : " + e);
            callOnError(200, 111001);
            if (reporterCallback != null) {
                reporterCallback.onVideoAdErrorBeforeStart(16);
            }
        }
    }

    @Override
    public void pause() {
        AdCoreLog.i(TAG, "api call : pause");
        adMediaPlayerInternal.pause();
    }
    /**
     * Runs when call 6 is allowed or the core is auto-playing after prepare. An exception is
     * logged and the state is left unchanged.
     */
    @Override
    public void handlePause() {
        AdCoreLog.i(TAG, "api call : handlePause, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCall(6) && !isAutoPlaying()) {
            AdCoreLog.w(TAG, "api call : pause , invalid state:" + mPlayerState + ", autoStartEnable: " + isVideoAutoStartEnable());
            return;
        }
        try {
            AdCoreLog.e(TAG, "api call :  pause");
            mMediaPlayer.pause();
            mPlayerState.changeState(6);
        } catch (Exception e) {
            AdCoreLog.e(TAG, "api call : pause , exception happend");
        }
    }


    @Override
    public void seekToNextVideo() {
        AdCoreLog.i(TAG, "api call : seekToNextVideo");
        adMediaPlayerInternal.seekToNextVideo();
    }
    /**
     * Asks the core to move to the next item through an integer property; exceptions are only
     * logged.
     */
    @Override
    public void handleSeekToNextVideo() {
        AdCoreLog.i(TAG, "api call : handleSeekToNextVideo, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCall(9)) {
            AdCoreLog.w(TAG, "api call : seek , invalid state:" + mPlayerState);
            return;
        }
        try {
            AdCoreLog.i(TAG, "api call : seek to next video , join player seek to next video");
            mMediaPlayer.setPropertyInt(0, 4);
        } catch (Exception e) {
            AdCoreLog.e(TAG, "api call : seek to next video , join player exception e :" + e);
        }
    }

    @Override
    public void stop() {
        AdCoreLog.i(TAG, "api call : stop");
        adMediaPlayerInternal.stop();
    }
    /**
     * reset sits in finally, so the player is released even if stop throws. State 8 is set only
     * briefly: reset moves it straight back to 1.
     */
    @Override
    public void handleStop() {
        AdCoreLog.i(TAG, "api call : handleStop, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCall(7)) {
            AdCoreLog.w(TAG, "api call : stop , invalid state:" + mPlayerState);
            return;
        }
        try {
            AdCoreLog.e(TAG, "api call : Stop");
            mMediaPlayer.stop();
            mPlayerState.changeState(8);
        } catch (Exception e) {

            AdCoreLog.e(TAG, "api call : stop , core exception , e  " + e);
        } finally {
            reset();
        }
    }

    /**
     * Sets state 7, releases the player (state 1), then sends event 0. The callback fires only
     * after the reset.
     */
    @Override
    public void handleOnCompletion(MediaPlayerControl mp) {
        AdCoreLog.i(TAG, "PlayerEvent : handleOnCompletion, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCallback(2)) {
            AdCoreLog.w(TAG, "api call : handleOnCompletion , invalid state:" + mPlayerState);
            return;
        }
        mPlayerState.changeState(7);
        reset();
        if (mCallBack != null) {
            AdCoreLog.i(TAG, "player event : complete");
            mCallBack.onEvent(0, 0, 0, null);
        }
    }


    /**
     * errorType, what and t are not forwarded; callOnError gets type 200 and the core's errorCode.
     * State 9 is overwritten to 1 by the reset inside callOnError.
     */
    @Override
    public void handleOnError(MediaPlayerControl mp, int errorType, int errorCode, long what, long t) {
        AdCoreLog.i(TAG, "PlayerEvent : handleOnCompletion, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCallback(4)) {
            AdCoreLog.w(TAG, "api call : handleOnError , invalid state:" + mPlayerState);
            return;
        }
        mPlayerState.changeState(9);
        callOnError(200, errorCode);
    }


    /**
     * Only info 80000 is acted on; it leads to the one-shot download-finished event.
     */
    @Override
    public void handleOnInfo(MediaPlayerControl mp, int info, TPOnInfoParam param) {
        if (info == 80000) {
            handleP2PDownloadDone();
        }
    }


    /**
     * When the state check fails, the reporter gets stage 1 through onVideoAdErrorBeforeStart and
     * the state is left as it was. Otherwise the state becomes 4 and event 1 is sent. Cached items
     * also post the download-finished event at once, still at most once per open.
     */
    @Override
    public void handleOnPrepared(MediaPlayerControl mp) {
        AdCoreLog.i(TAG, "PlayerEvent : handleOnPrepared, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCallback(1)) {
            AdCoreLog.w(TAG, "PlayerEvent : handleOnPrepared , invalid state:" + mPlayerState);
            if (mAdReporterCallback != null) {
                mAdReporterCallback.onVideoAdErrorBeforeStart(1);
            }
            return;
        }

        mPlayerState.changeState(4);

        if (mCallBack != null) {
            mCallBack.onEvent(1, 0, 0, null);

            // post download finish event
            if (mAdVideoInfo != null && mAdVideoInfo.isCached()) {
                posVideoDownloadFinishEvent();
            }

        } else {
            AdCoreLog.w(TAG, "PlayerEvent : handleOnPrepared , ad call back  is null");
        }
    }

    /**
     * Only positive sizes are passed on, cast from long to int, as event 5 with width and height.
     */
    @Override
    public void handleOnVideoSizeChanged(MediaPlayerControl mp, long with, long height) {
        AdCoreLog.i(TAG, "PlayerEvent : handleOnVideoSizeChanged, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCallback(6)) {
            AdCoreLog.w(TAG, "api call : handleOnVideoSizeChanged , invalid state:" + mPlayerState);
            return;
        }

        AdCoreLog.i(TAG, "PlayerEvent : video size change , w : " + with + " , h : " + height);
        if (mCallBack != null && with > 0 && height > 0) {
            mCallBack.onEvent(5, (int) with, (int) height, null);
        }
    }

    /**
     * Only logs, whether or not the state check passes; no state change and no event.
     */
    @Override
    public void handleOnSeekComplete(MediaPlayerControl mp) {
        AdCoreLog.i(TAG, "PlayerEvent : handleOnSeekComplete, player state" + mPlayerState);

        if (!mPlayerStateChecker.validStateCallback(5)) {
            AdCoreLog.w(TAG, "api call : handleOnSeekComplete , invalid state:" + mPlayerState);
        }
    }


    /**
     * Listener for one player. It reports each event with the HEVC, m3u8 and ad-type flags
     * captured when the player was created, then forwards the event to adMediaPlayerInternal.
     */
    public class TVKAdPlayerCallback implements MediaPlayerControl.PreparedListener, MediaPlayerControl.CompletionListener,
            MediaPlayerControl.InfoListener, MediaPlayerControl.ErrorListener, MediaPlayerControl.SeekCompleteListener,
            MediaPlayerControl.VideoSizeChangedListener {
        private boolean mHevc;
        private boolean mM3u8Detail;
        private int mAdType;

        public TVKAdPlayerCallback(boolean hevc, boolean isM3u8Detail, int adType) {
            mHevc = hevc;
            mAdType = adType;
            mM3u8Detail = isM3u8Detail;
        }

        @Override
        public void onCompletion(MediaPlayerControl mp) {
            AdCoreLog.i(TAG, "PlayerEvent : onCompletion");
            AdEventReporter.getInstance().reportVideoAdCompleted(mHevc, mM3u8Detail, mAdType);
            adMediaPlayerInternal.onCompletion(mp);
        }


        /**
         * The core's what and extra become errorType and errorCode on the way to handleOnError.
         */
        @Override
        public void onError(MediaPlayerControl mp, int what, int extra, final long param1, final long param2) {
            AdCoreLog.i(TAG, "PlayerEvent onError: errorType:" + what + ", errorCode:" + extra + ", arg1:" + param1 + ", arg2:" + param2);
            AdEventReporter.getInstance().reportVideoAdError(mHevc, mM3u8Detail, mAdType, what, extra);
            adMediaPlayerInternal.onError(mp, what, extra, param1, param2);
        }


        @Override
        public void onInfo(MediaPlayerControl mp, int what, TPOnInfoParam onInfoParam) {
            AdCoreLog.i(TAG, "PlayerEvent onInfo: what:" + what);
            adMediaPlayerInternal.onInfo(mp, what, onInfoParam);
        }


        /**
         * The prepared report and the reporter callback run before the event is forwarded, so they
         * fire even if handleOnPrepared later rejects the state.
         */
        @Override
        public void onPrepared(MediaPlayerControl mp) {
            AdCoreLog.i(TAG, "PlayerEvent : onPrepared");
            AdEventReporter.getInstance().reportVideoAdPrepared(mHevc, mM3u8Detail, mAdType);
            IVideoAdReporterCallback adCallback = mAdReporterCallback;
            if (adCallback != null) {
                adCallback.onVideoAdPrepared();
            }
            adMediaPlayerInternal.onPrepared(mp);
        }

        @Override
        public void onSeekComplete(MediaPlayerControl mp) {
            AdCoreLog.i(TAG, "PlayerEvent : onSeekComplete");
            adMediaPlayerInternal.onSeekComplete(mp);
        }


        @Override
        public void onVideoSizeChanged(MediaPlayerControl mp, long width, long height) {
            AdCoreLog.i(TAG, "PlayerEvent onVideoSizeChanged: width:" + width + ", height:" + height);
            adMediaPlayerInternal.onVideoSizeChanged(mp, width, height);
        }

    }
}
