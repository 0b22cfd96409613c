/*
 * Fans out player events to one listener per event kind, and itself implements all eleven listener
 * interfaces, so one object can stand in for all of them. Each of the eleven slots starts out
 * pointing at a shared no-op listener that only logs, so events that arrive before a setter runs
 * are absorbed rather than dereferencing null. Each on* method forwards its arguments unchanged to
 * its slot. Each setter replaces one slot outright, with no chaining, so the last listener set
 * wins.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.common.log.TPLogUtil;

public class PlayerListenerDispatcher implements MediaPlayerControl.PreparedListener,
        MediaPlayerControl.CompletionListener,
        MediaPlayerControl.InfoListener,
        MediaPlayerControl.ErrorListener,
        MediaPlayerControl.SeekCompleteListener,
        MediaPlayerControl.VideoSizeChangedListener,
        MediaPlayerControl.SubtitleListener,
        MediaPlayerControl.VideoFrameBufferListener,
        MediaPlayerControl.AudioFrameListener,
        MediaPlayerControl.PlayerSnapshotCallback,
        MediaPlayerControl.AssetRequestListener {

    /**
     * Default target for every slot. Each callback writes one info log line naming the event and
     * drops its arguments, so unhandled events leave a trace and have no other effect. Some log
     * texts use other event names, such as onAudioFrameOut for onAudioFrame and onMediaAssetExpire
     * for onAssetRequest, so search logs by those. It reads the static tag, so its logs carry
     * whichever tag the most recent dispatcher constructor stored.
     */
    private static class EmptyPlayerListener implements MediaPlayerControl.PreparedListener,
            MediaPlayerControl.CompletionListener,
            MediaPlayerControl.InfoListener,
            MediaPlayerControl.ErrorListener,
            MediaPlayerControl.SeekCompleteListener,
            MediaPlayerControl.VideoSizeChangedListener,
            MediaPlayerControl.SubtitleListener,
            MediaPlayerControl.VideoFrameBufferListener,
            MediaPlayerControl.AudioFrameListener,
            MediaPlayerControl.PlayerSnapshotCallback,
            MediaPlayerControl.AssetRequestListener {

        @Override
        public void onAudioFrame(MediaPlayerControl iTPPlayer, TPAudioFrameBuffer buffer) {
            TPLogUtil.i(tag, " empty player listener, notify, onAudioFrameOut");
        }

        @Override
        public void onCompletion(MediaPlayerControl iTPPlayer) {
            TPLogUtil.i(tag, " empty player listener, notify, onCompletion");
        }

        @Override
        public void onError(MediaPlayerControl iTPPlayer, int type, int code, long arg3, long arg4) {
            TPLogUtil.i(tag, " empty player listener, notify, onError");
        }

        @Override
        public void onInfo(MediaPlayerControl iTPPlayer, int type, TPOnInfoParam info) {
            TPLogUtil.i(tag, " empty player listener, notify, onInfo");
        }

        @Override
        public void onPrepared(MediaPlayerControl iTPPlayer) {
            TPLogUtil.i(tag, " empty player listener, notify, onPrepared");
        }

        @Override
        public void onSeekComplete(MediaPlayerControl iTPPlayer) {
            TPLogUtil.i(tag, " empty player listener, notify, onSeekComplete");
        }

        @Override
        public void onSubtitle(MediaPlayerControl iTPPlayer, TPSubtitleData data) {
            TPLogUtil.i(tag, " empty player listener, notify, onSubtitleData");
        }

        @Override
        public void onVideoFrame(MediaPlayerControl iTPPlayer, TPVideoFrameBuffer buffer) {
            TPLogUtil.i(tag, " empty player listener, notify, onVideoFrameOut");
        }

        @Override
        public void onVideoSizeChanged(MediaPlayerControl iTPPlayer, long w, long h) {
            TPLogUtil.i(tag, " empty player listener, notify, onVideoSizeChanged");
        }

        @Override
        public void onSnapshotTaken(Bitmap bitmap) {
            TPLogUtil.i(tag, " empty player listener, notify, onCaptureVideoSuccess");
        }

        @Override
        public void onSnapshotFailed(int code) {
            TPLogUtil.i(tag, " empty player listener, notify, onCaptureVideoFailed");
        }

        @Override
        public void onAssetRequest(MediaPlayerControl iTPPlayer, ITPMediaAssetRequest req) {
            TPLogUtil.i(tag, " empty player listener, notify, onMediaAssetExpire");
        }
    }

    /**
     * One slot per event kind. A slot is non-null after construction unless a setter is passed
     * null.
     */
    private MediaPlayerControl.PreparedListener preparedListener;
    private MediaPlayerControl.CompletionListener completionListener;
    private MediaPlayerControl.InfoListener infoListener;
    private MediaPlayerControl.ErrorListener errorListener;
    private MediaPlayerControl.SeekCompleteListener seekCompleteListener;
    private MediaPlayerControl.VideoSizeChangedListener videoSizeListener;
    private MediaPlayerControl.SubtitleListener subtitleListener;
    private MediaPlayerControl.VideoFrameBufferListener videoFrameListener;
    private MediaPlayerControl.AudioFrameListener audioFrameListener;
    /**
     * This one slot serves both snapshot outcomes, taken and failed.
     */
    private MediaPlayerControl.PlayerSnapshotCallback snapshotListener;
    /**
     * onAssetRequest is routed here. It is set through setMediaAssetExpireListener.
     */
    private MediaPlayerControl.AssetRequestListener mediaAssetExpireListener;
    /**
     * A single instance is shared by all eleven slots.
     */
    private EmptyPlayerListener emptyListener;
    /**
     * Because this is static, each constructor call overwrites it for every dispatcher and every
     * empty listener in the process, not only for its own instance.
     */
    private static String tag = "TVKPlayer[TVKPlayerListeners]";
    
    public PlayerListenerDispatcher(String tag) {
        this.tag = tag;
        
        // Fills every slot before any event can be dispatched, so the on* methods need no null
        // checks.
        emptyListener = new EmptyPlayerListener();
        preparedListener = emptyListener;
        completionListener= emptyListener;
        infoListener=emptyListener;
        errorListener=emptyListener;
        seekCompleteListener=emptyListener;
        videoSizeListener=emptyListener;
        subtitleListener=emptyListener;
        videoFrameListener=emptyListener;
        audioFrameListener=emptyListener;
        snapshotListener=emptyListener;
        mediaAssetExpireListener=emptyListener;
    }

    /**
     * Forwarding is synchronous on the caller's thread. An exception thrown by the listener
     * propagates back to whoever raised the event.
     */
    @Override
    public void onPrepared(MediaPlayerControl player) {
        preparedListener.onPrepared(player);
    }

    @Override
    public void onCompletion(MediaPlayerControl player) {
        completionListener.onCompletion(player);
    }

    @Override
    public void onInfo(MediaPlayerControl player, int infoType, TPOnInfoParam info) {
        infoListener.onInfo(player, infoType, info);
    }

    @Override
    public void onError(MediaPlayerControl player, int category, int code, long what, long extra) {
        errorListener.onError(player, category, code, what,extra);
    }

    @Override
    public void onSeekComplete(MediaPlayerControl player) {
        seekCompleteListener.onSeekComplete(player);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerControl player, long w, long h) {
        videoSizeListener.onVideoSizeChanged(player, w, h);
    }

    @Override
    public void onSubtitle(MediaPlayerControl player, TPSubtitleData data) {
        subtitleListener.onSubtitle(player, data);
    }

    @Override
    public void onVideoFrame(MediaPlayerControl player, TPVideoFrameBuffer buffer) {
        videoFrameListener.onVideoFrame(player, buffer);
    }

    @Override
    public void onAudioFrame(MediaPlayerControl player, TPAudioFrameBuffer buffer) {
        audioFrameListener.onAudioFrame(player, buffer);
    }

    /**
     * Both snapshot outcomes go to the same callback object, so replacing it changes success and
     * failure handling together.
     */
    @Override
    public void onSnapshotTaken(Bitmap bitmap) {
        snapshotListener.onSnapshotTaken(bitmap);
    }

    @Override
    public void onSnapshotFailed(int code) {
        snapshotListener.onSnapshotFailed(code);
    }

    @Override
    public void onAssetRequest(MediaPlayerControl player, ITPMediaAssetRequest request) {
        mediaAssetExpireListener.onAssetRequest(player, request);
    }
    
    /**
     * There is no null check here. Passing null removes the no-op default, and the next onPrepared
     * then throws NullPointerException. The same holds for every setter below.
     */
    public void setPreparedListener(MediaPlayerControl.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setCompletionListener(MediaPlayerControl.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setInfoListener(MediaPlayerControl.InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(MediaPlayerControl.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setSeekCompleteListener(MediaPlayerControl.SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setVideoSizeListener(MediaPlayerControl.VideoSizeChangedListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setSubtitleListener(MediaPlayerControl.SubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener;
    }

    public void setVideoFrameListener(MediaPlayerControl.VideoFrameBufferListener videoFrameListener) {
        this.videoFrameListener = videoFrameListener;
    }

    public void setAudioFrameListener(MediaPlayerControl.AudioFrameListener audioFrameListener) {
        this.audioFrameListener = audioFrameListener;
    }

    public void setSnapshotListener(MediaPlayerControl.PlayerSnapshotCallback snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    /**
     * Sets the listener that onAssetRequest calls.
     */
    public void setMediaAssetExpireListener(MediaPlayerControl.AssetRequestListener mediaAssetExpireListener) {
        this.mediaAssetExpireListener = mediaAssetExpireListener;
    }
}
