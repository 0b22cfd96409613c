/*
 * Adapts the DKVideoPlayer interface to the shared IStreamAdPlayer, which is looked up through
 * OnStreamAdPlayerGetter on every call rather than held. The setters only store the vid, URL, loop
 * flag and listener; start applies them to the stream player when starting from idle. The small
 * mState machine (idle, playing, paused) decides whether start loads, resumes or does nothing. The
 * view returned by getView is a bare anchor passed to the stream player for placement.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

public class StreamAdVideoPlayer implements DKVideoPlayer {

    private static final String TAG = "StreamAdVideoPlayer";

    private static final int STATE_IDLE = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private Context mContext;
    private View mAdAnchorView;
    /**
     * Tracks only the calls made through this adapter, not the stream player's own state, and
     * changes only when a stream player was present.
     */
    private int mState = STATE_IDLE;
    private OnStreamAdPlayerGetter mStreamAdPlayerGetter;
    private String mVid;
    private String mVideoUrl;
    private boolean mLoop;
    private OnVideoPlayListener mVideoPlayListener;

    public StreamAdVideoPlayer(Context context) {
        mContext = context;
        // Blank view handed to the stream player as its anchor; it is created once, so getView
        // always returns the same instance.
        mAdAnchorView = new View(mContext);
    }

    /**
     * Returns null when no getter is set or the getter yields none; every control method then does
     * nothing.
     */
    private IStreamAdPlayer getStreamAdPlayer() {
        IStreamAdPlayer streamAdPlayer = null;
        if (mStreamAdPlayerGetter != null) {
            streamAdPlayer = mStreamAdPlayerGetter.get();
        }
        return streamAdPlayer;
    }

    @Override
    public void setVid(String vid) {
        mVid = vid;
    }

    @Override
    public void setVideoPath(String videoPath) {
        mVideoUrl = videoPath;
    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener listener) {
        mVideoPlayListener = listener;
    }

    @Override
    public View getView() {
        return mAdAnchorView;
    }

    @Override
    public void start() {

        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            // From paused, start only resumes; the stored URL and loop flag are not reapplied.
            if (mState == STATE_PAUSED) {
                streamAdPlayer.resume();
                mState = STATE_PLAYING;
            } else if (mState == STATE_IDLE
                    && (!TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mVid))) {
                // A video URL takes precedence over a vid when both are set; with neither, start
                // from idle does nothing and the state stays idle.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    streamAdPlayer.setVideoUrl(mVideoUrl);
                } else if (!TextUtils.isEmpty(mVid)) {
                    streamAdPlayer.setVid(mVid);
                }
                streamAdPlayer.setAnchor(mAdAnchorView);
                streamAdPlayer.setLoop(mLoop);
                // Listeners are registered on each fresh start and read mVideoPlayListener only
                // when they fire, so a listener set later is still called.
                streamAdPlayer.setOnStopListener(() -> {
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onEnded();
                    }
                });
                streamAdPlayer.setOnStartListener(() -> {
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onPlay();
                    }
                });
                streamAdPlayer.start();
                mState = STATE_PLAYING;
            }
        }
    }

    @Override
    public void pause() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (mState == STATE_PLAYING && streamAdPlayer != null) {
            streamAdPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        // Stopping from playing or paused returns to idle, so the next start loads the media
        // again.
        if ((mState == STATE_PLAYING || mState == STATE_PAUSED) && streamAdPlayer != null) {
            streamAdPlayer.stop();
            mState = STATE_IDLE;
        }
    }

    @Override
    public void seekTo(int msc) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public int getDuration() {
        // A value of -1 means there is no stream player; the player's long millisecond value is
        // narrowed to int.
        int duration = -1;
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            duration = (int) streamAdPlayer.getDurationMills();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = -1;
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            position = (int) streamAdPlayer.getProgressMills();
        }
        return position;
    }

    @Override
    public void setLoop(boolean loop) {
        // Takes effect only on the next start from idle, where it is passed to the stream player.
        MLog.i(TAG, "loop:" + loop);
        mLoop = loop;
    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Must be set before start, pause or stop can reach a player.
     */
    public void setStreamAdPlayerGetter(OnStreamAdPlayerGetter streamAdPlayerGetter) {
        mStreamAdPlayerGetter = streamAdPlayerGetter;
    }
}
