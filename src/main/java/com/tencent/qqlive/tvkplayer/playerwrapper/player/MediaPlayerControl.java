/*
 * Defines a media player contract built on ThumbPlayer asset, track, frame, snapshot and report
 * types. It groups calls for opening an asset, preparing and controlling playback, and registering
 * callbacks. Opening can use a plain asset, a start offset with or without a track index, an
 * explicit URL, or a source with a format name. Every callback interface except
 * PlayerSnapshotCallback passes back the MediaPlayerControl that raised the event, so one listener
 * object can serve several players. Many methods declare IllegalStateException, so an
 * implementation may reject calls that arrive while the player is in an unsuitable state.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.io.IOException;

public interface MediaPlayerControl {

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    void setInfoListener(InfoListener listener);

    void setAssetRequestListener(AssetRequestListener listener);

    void setPreparedListener(PreparedListener preparedListener);

    void setSeekCompleteListener(SeekCompleteListener seekCompleteListener);

    void setSubtitleListener(SubtitleListener subtitleListener);

    /**
     * Unlike the other listener setters, this one and setAudioFrameListener declare
     * IllegalStateException, so registering a frame listener can be refused depending on player
     * state.
     */
    void setVideoFrameListener(VideoFrameBufferListener videoFrameBufferListener) throws IllegalStateException;

    void setVideoSizeChangedListener(VideoSizeChangedListener videoSizeChangedListener);

    void openMediaAsset(ITPMediaAsset asset) throws IllegalArgumentException, IllegalStateException, UnsupportedOperationException;

    /**
     * Takes both a track index and an offset named in milliseconds, while openMediaAssetAtTime
     * takes only the offset.
     */
    void openMediaAssetWithOffset(ITPMediaAsset asset, int trackIndex, long offsetMs) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    void openMediaAssetAtTime(ITPMediaAsset asset, long offsetMs) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    /**
     * This is the only open variant that does not declare IllegalStateException, and
     * setMediaAssetSource omits it as well.
     */
    void openMediaAssetWithUrl(ITPMediaAsset asset, String url) throws IllegalArgumentException, UnsupportedOperationException;

    void setOptionalParam(TPOptionalParam param);

    int getPlayerCoreType();

    ITPBusinessReportManager getReportManager();

    TPTrackInfo[] getTrackInfo();

    void pause() throws IllegalStateException;

    void pauseDownload();

    /**
     * Besides IllegalStateException, callers must handle the checked IOException.
     */
    void prepareAsync() throws IllegalStateException, IOException;

    void release();

    void reset() throws IllegalStateException;

    void resumeDownload();

    /**
     * The position is an int, so it tops out at Integer.MAX_VALUE ms (about 24.8 days), while
     * getDurationMs and getCurrentPositionMs return long.
     */
    void seekTo(int posMs) throws IllegalStateException;

    void setAudioGainRatio(float ratio);

    void setLoopback(boolean isLoopback);

    /**
     * Only the ranged overload declares IllegalStateException and IllegalArgumentException, so an
     * unsuitable state or unsuitable bounds may be rejected here but not by the plain overload.
     */
    void setLoopback(boolean isLoopback, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException;

    void setOutputMute(boolean toMute);

    void setPlaySpeedRatio(float speedRatio);

    void setSurface(Surface surface);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;



    void setDisplay(SurfaceHolder holder);

    long getDurationMs();

    int getBufferPercent();

    int getVideoWidth();

    int getVideoHeight();

    void setMediaAssetSource(ITPMediaAsset asset,String formatName) throws IllegalArgumentException, UnsupportedOperationException;

    void setSnapshotListener(PlayerSnapshotCallback videoFrameBufferListener);

    void takeSnapshot(TPSnapshotParams params, long positionMs) throws IllegalStateException;

    /**
     * Returns void, so any outcome is not reported through a return value, and the opaque long has
     * no meaning fixed by this interface.
     */
    void deselectTrackAsync(int trackIndex, long opaque);

    long getCurrentPositionMs();

    /**
     * Properties are keyed by an int ID, but this interface only has an int setter, a long getter
     * and a String getter.
     */
    void setPropertyInt(int propertyID, int value) throws IllegalStateException;

    long getPropertyLong(int propertyID) throws IllegalStateException;

    String getPropertyString(int propertyID) throws IllegalStateException;

    void selectTrackAsync(int trackIndex, long opaque);

    void setAudioFrameListener(AudioFrameListener listener) throws IllegalStateException;

    interface CompletionListener {
        void onCompletion(MediaPlayerControl player);
    }

    interface ErrorListener {
        /**
         * The category, error type and two long extras are plain numbers whose meaning this
         * interface does not fix.
         */
        void onError(MediaPlayerControl player, int category, int errorType, long extra1, long extra2);
    }

    interface InfoListener {
        void onInfo(MediaPlayerControl player, int type, TPOnInfoParam info);
    }

    interface AssetRequestListener {
        void onAssetRequest(MediaPlayerControl player, ITPMediaAssetRequest request);
    }

    interface PreparedListener {
        void onPrepared(MediaPlayerControl player);
    }

    interface SeekCompleteListener {
        void onSeekComplete(MediaPlayerControl player);
    }

    interface SubtitleListener {
        void onSubtitle(MediaPlayerControl player, TPSubtitleData subtitleData);
    }

    interface VideoFrameBufferListener {
        void onVideoFrame(MediaPlayerControl player, TPVideoFrameBuffer videoFrame);
    }

    interface VideoSizeChangedListener {
        /**
         * Width and height are long here, while getVideoWidth and getVideoHeight return int.
         */
        void onVideoSizeChanged(MediaPlayerControl player, long width, long height);
    }

    /**
     * This callback carries no player reference, so a callback shared by several players cannot
     * tell which one took the snapshot. Success delivers a Bitmap and failure delivers an int
     * error code.
     */
    interface PlayerSnapshotCallback{
        void onSnapshotTaken(Bitmap bitmap);

        void onSnapshotFailed(int errorCode);
    }

    interface AudioFrameListener{
        void onAudioFrame(MediaPlayerControl player, TPAudioFrameBuffer audioFrame);
    }

}
