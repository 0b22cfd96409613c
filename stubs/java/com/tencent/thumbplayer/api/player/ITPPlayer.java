/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

public interface ITPPlayer {
    void setDataSource(ITPMediaAsset asset);

    void switchDataSourceAsync(ITPMediaAsset asset, long startPositionMs);

    void switchDataSourceAsync(ITPMediaAsset asset, int offsetMs, long startPositionMs);

    void addAudioTrackSource(ITPMediaAsset asset, String trackId);

    void addSubtitleTrackSource(ITPMediaAsset asset, String trackId);

    void addOptionalParam(TPOptionalParam param);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekToAsync(int positionMs);

    void seekToAsync(int positionMs, int mode);

    void selectTrackAsync(int trackIndex, long opaque);

    void deselectTrackAsync(int trackIndex, long opaque);

    void snapshotAsync(TPSnapshotParams params, long taskId);

    void pauseDownload();

    void resumeDownload();

    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    void setPlaySpeedRatio(float speedRatio);

    void setAudioMute(boolean mute);

    void setAudioVolume(float volume);

    void setLoopback(boolean loop);

    void setLoopback(boolean loop, long startPositionMs, long endPositionMs);

    long getCurrentPositionMs();

    long getDurationMs();

    int getWidth();

    int getHeight();

    int getPlayerCoreType();

    String getProperty(String key);

    TPTrackInfo[] getTrackInfo();

    ITPBusinessReportManager getReportManager();

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener);

    void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    void setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener);

    void setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener);

    void setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener);
}
