/*
 * Adapts a ThumbPlayer ITPPlayer to the MediaPlayerControl interface. Control calls pass straight
 * to the wrapped player, sometimes under a different method name, and player events come back
 * through an inner bridge. The bridge converts each ThumbPlayer callback into the
 * MediaPlayerControl form. For four of them (prepared, completion, info, error) it first reports
 * to the ReportThumbPlayer singleton, then hands the event to a PlayerListenerDispatcher that
 * holds the caller's listeners. Listeners can be set at any time because they live in the
 * dispatcher, but the bridge is attached to the player only inside prepareAsync, so events raised
 * before that call never reach them.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.module.videoreport.dtreport.video.playback.ReportThumbPlayer;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.player.ITPPlayer;
import com.tencent.thumbplayer.api.player.ITPPlayerListener;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.player.TPPlayerFactory;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.io.IOException;

public class TVKTPPlayerAdapter implements MediaPlayerControl {
    /**
     * Passed to the dispatcher, which stores it in a static field, so this also becomes the log
     * tag of other dispatchers' empty listeners.
     */
    private String tag = "TVKPlayer[TVKTPPlayer]";
    private PlayerListenerDispatcher dispatcher;
    private ITPPlayer player;
    private ThumbPlayerListenerBridge listenerBridge;
    
    public TVKTPPlayerAdapter(Context context, Looper appLooper, TPPlayerConstructParams params) 
            throws TPLoadLibraryException, IllegalStateException {
        // Both looper arguments of the factory receive the same appLooper.
        player = TPPlayerFactory.createTPPlayer(context, appLooper, appLooper, params);
        // Runs after the player exists. The dispatcher and bridge built here are not attached to
        // the player until prepareAsync.
        init();
    }
    
    private void init() {
        dispatcher = new PlayerListenerDispatcher(tag);
        listenerBridge = new ThumbPlayerListenerBridge();
    }
    
    
    /**
     * An inner, non-static class, so each callback can pass the enclosing adapter rather than the
     * raw ITPPlayer to the dispatcher. Listeners therefore only ever see MediaPlayerControl.
     */
    public class ThumbPlayerListenerBridge implements ITPPlayerListener.IOnPreparedListener,
            ITPPlayerListener.IOnCompletionListener,
            ITPPlayerListener.IOnInfoListener,
            ITPPlayerListener.IOnErrorListener,
            ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener,
            ITPPlayerListener.IOnSubtitleDataOutListener,
            ITPPlayerListener.IOnVideoFrameOutListener,
            ITPPlayerListener.IOnAudioFrameOutListener,
            ITPPlayerListener.IOnSnapshotListener,
            ITPPlayerListener.IOnMediaAssetExpireListener {

        @Override
        public void onPrepared(ITPPlayer iTPPlayer) {
            // Reporting comes before dispatch, so the report sees the event even if a listener
            // throws.
            ReportThumbPlayer.getInstance().onPrepared(iTPPlayer);
            dispatcher.onPrepared(TVKTPPlayerAdapter.this);
        }

        @Override
        public void onCompletion(ITPPlayer iTPPlayer) {
            ReportThumbPlayer.getInstance().onCompletion(iTPPlayer);
            dispatcher.onCompletion(TVKTPPlayerAdapter.this);
        }

        @Override
        public void onInfo(ITPPlayer iTPPlayer, int what, TPOnInfoParam tpOnInfoParam) {
            ReportThumbPlayer.getInstance().onInfo(iTPPlayer,what,tpOnInfoParam);
            dispatcher.onInfo(TVKTPPlayerAdapter.this, what, tpOnInfoParam);
        }

        @Override
        public void onError(ITPPlayer iTPPlayer, TPError tpError) {
            ReportThumbPlayer.getInstance().onError(iTPPlayer,tpError);
            // TPError is reduced to its type and code. The two long arguments are always 0 on this
            // path.
            dispatcher.onError(TVKTPPlayerAdapter.this, tpError.getErrorType(), tpError.getErrorCode(), 0, 0);
        }

        @Override
        public void onSeekComplete(ITPPlayer iTPPlayer, long opaque) {
            // The opaque value is dropped; the listener receives only the adapter.
            dispatcher.onSeekComplete(TVKTPPlayerAdapter.this);
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer iTPPlayer, int width, int height) {
            // The int width and height widen to the long parameters of the dispatcher.
            dispatcher.onVideoSizeChanged(TVKTPPlayerAdapter.this, width, height);
        }

        @Override
        public void onSubtitleDataOut(ITPPlayer iTPPlayer, TPSubtitleData tpSubtitleData) {
            dispatcher.onSubtitle(TVKTPPlayerAdapter.this, tpSubtitleData);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer iTPPlayer, TPVideoFrameBuffer buffer) {
            dispatcher.onVideoFrame(TVKTPPlayerAdapter.this, buffer);
        }

        @Override
        public void onAudioFrameOut(ITPPlayer iTPPlayer, TPAudioFrameBuffer buffer) {
            dispatcher.onAudioFrame(TVKTPPlayerAdapter.this, buffer);
        }

        @Override
        public void onSnapshotSuccess(ITPPlayer iTPPlayer, long taskId, long positionMs, TPVideoFrameBuffer tpVideoFrameBuffer) {
            // The bitmap stays null when toBitmap throws UnsupportedOperationException. The
            // listener is then still told the snapshot was taken, with null, and onSnapshotFailed
            // is not called. taskId and positionMs are not passed on.
            Bitmap bitmap = null;
            try {
                bitmap = tpVideoFrameBuffer.toBitmap();
            } catch (UnsupportedOperationException e) {
                TVKLogger.e(tag, e);
            }
            dispatcher.onSnapshotTaken(bitmap);
        }

        @Override
        public void onSnapshotFailed(ITPPlayer iTPPlayer, long taskId, TPError tpError) {
            // Only the error code is passed on. taskId and the error type are dropped, so
            // listeners cannot match a failure to its takeSnapshot call.
            dispatcher.onSnapshotFailed(tpError.getErrorCode());
        }

        @Override
        public void onMediaAssetExpire(ITPPlayer iTPPlayer, ITPMediaAssetRequest itpMediaAssetRequest) {
            // An expired asset is delivered as onAssetRequest, with the request object passed
            // through unchanged.
            dispatcher.onAssetRequest(TVKTPPlayerAdapter.this, itpMediaAssetRequest);
        }
    }
    
    @Override
    public ITPBusinessReportManager getReportManager() {
        return this.player.getReportManager();
    }

    @Override
    public long getCurrentPositionMs() {
        return player.getCurrentPositionMs();
    }

    @Override
    public TPTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return player.getHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getWidth();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void pauseDownload() {
        player.pauseDownload();
    }

    /**
     * Registers the bridge for all eleven event kinds just before preparing, so every callback
     * from preparation onward is routed. Calling this again registers the same bridge again.
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        player.setOnPreparedListener(listenerBridge);
        player.setOnCompletionListener(listenerBridge);
        player.setOnInfoListener(listenerBridge);
        player.setOnErrorListener(listenerBridge);
        player.setOnSeekCompleteListener(listenerBridge);
        player.setOnVideoSizeChangedListener(listenerBridge);
        player.setOnSubtitleDataOutListener(listenerBridge);
        player.setOnVideoFrameOutListener(listenerBridge);
        player.setOnAudioFrameOutListener(listenerBridge);
        player.setOnSnapshotListener(listenerBridge);
        player.setOnMediaAssetExpireListener(listenerBridge);
        // Asynchronous: completion arrives later through the bridge's onPrepared and then the
        // dispatcher's prepared listener.
        player.prepareAsync();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void reset() throws IllegalStateException {
        player.reset();
    }

    @Override
    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Non-blocking seek. Its end is signalled through onSeekComplete.
        player.seekToAsync(msec);
    }

    @Override
    public void setAudioGainRatio(float gain) {
        // The gain ratio goes to the player's audio volume setter.
        player.setAudioVolume(gain);
    }

    @Override
    public void setLoopback(boolean isLoopBack) {
        player.setLoopback(isLoopBack);
    }

    @Override
    public void setOutputMute(boolean bOutputMute) {
        // Mute is applied to the player's audio output.
        player.setAudioMute(bOutputMute);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void setOptionalParam(TPOptionalParam param) {
        player.addOptionalParam(param);
    }

    @Override
    public void setMediaAssetSource(ITPMediaAsset asset, String trackId) throws IllegalArgumentException, UnsupportedOperationException {
        // Adds the asset as a subtitle track source under trackId.
        player.addSubtitleTrackSource(asset, trackId);
    }

    @Override
    public void setLoopback(boolean loop, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException {
        player.setLoopback(loop, startPositionMs, endPositionMs);
    }

    @Override
    public void setPreparedListener(MediaPlayerControl.PreparedListener listener) {
        dispatcher.setPreparedListener(listener);
    }

    @Override
    public void deselectTrackAsync(int trackIndex, long opaque) {
        player.deselectTrackAsync(trackIndex, opaque);
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        dispatcher.setCompletionListener(listener);
    }

    @Override
    public String getPropertyString(int key) throws IllegalStateException {
        // key + "" turns the int into its decimal string; for example, 205 becomes "205".
        return player.getProperty(key + "");
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        dispatcher.setInfoListener(listener);
    }

    @Override
    public int getPlayerCoreType() {
        return player.getPlayerCoreType();
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        dispatcher.setErrorListener(listener);
    }

    @Override
    public void setSeekCompleteListener(SeekCompleteListener listener) {
        dispatcher.setSeekCompleteListener(listener);
    }

    @Override
    public void setVideoSizeChangedListener(VideoSizeChangedListener listener) {
        dispatcher.setVideoSizeListener(listener);
    }

    @Override
    public void setSubtitleListener(SubtitleListener listener) {
        dispatcher.setSubtitleListener(listener);
    }

    @Override
    public void setVideoFrameListener(VideoFrameBufferListener bufferListener) throws IllegalStateException {
        dispatcher.setVideoFrameListener(bufferListener);
    }

    @Override
    public void setAudioFrameListener(AudioFrameListener listener) throws IllegalStateException {
        dispatcher.setAudioFrameListener(listener);
    }

    @Override
    public void setSnapshotListener(PlayerSnapshotCallback listener) {
        dispatcher.setSnapshotListener(listener);
    }

    @Override
    public void setAssetRequestListener(AssetRequestListener listener) {
        dispatcher.setMediaAssetExpireListener(listener);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setSurfaceHolder(sh);
    }

    @Override
    public void openMediaAsset(ITPMediaAsset asset) throws IllegalArgumentException, IllegalStateException, UnsupportedOperationException {
        player.setDataSource(asset);
    }

    @Override
    public void openMediaAssetWithUrl(ITPMediaAsset asset, String trackId) throws IllegalArgumentException, UnsupportedOperationException {
        // Adds the asset as an audio track source identified by trackId.
        player.addAudioTrackSource(asset, trackId);
    }

    @Override
    public void takeSnapshot(TPSnapshotParams params, long taskId) throws IllegalStateException {
        // The result comes back asynchronously through the bridge's onSnapshotSuccess or
        // onSnapshotFailed, neither of which passes taskId on.
        player.snapshotAsync(params, taskId);
    }

    @Override
    public void selectTrackAsync(int trackIndex, long opaque)  {
        player.selectTrackAsync(trackIndex, opaque);
    }

    @Override
    public void setPropertyInt(int msec, int retainFrame) throws IllegalStateException {
        // This performs a seek, not a property write: msec is the target position and retainFrame
        // is the second argument of seekToAsync.
        player.seekToAsync(msec, retainFrame);
    }

    @Override
    public void openMediaAssetAtTime(ITPMediaAsset asset, long startPositionMs) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        // Switches the data source asynchronously, with playback starting at startPositionMs.
        player.switchDataSourceAsync(asset, startPositionMs);
    }

    @Override
    public void openMediaAssetWithOffset(ITPMediaAsset asset, int offsetMs, long startPositionMs) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        // Same switch as above, with offsetMs passed along before the start position.
        player.switchDataSourceAsync(asset, offsetMs, startPositionMs);
    }

    @Override
    public long getPropertyLong(int key) throws IllegalStateException {
        String property = player.getProperty(key+"");
        long value = 0;
        // Returns 0 for a null, empty or non-digit value. A minus sign or decimal point fails
        // isDigitsOnly, so "-5" and "1.5" also give 0, while "1500" gives 1500. A digit string
        // larger than Long.MAX_VALUE still reaches parseLong, which throws NumberFormatException.
        if(!TextUtils.isEmpty(property) && TextUtils.isDigitsOnly(property)) {
            value = Long.parseLong(property);
        }
        return value;
    }
    
    @Override
    public long getDurationMs() {
        return player.getDurationMs();
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }
    
}
