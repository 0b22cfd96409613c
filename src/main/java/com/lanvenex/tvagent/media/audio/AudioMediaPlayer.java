/*
 * Plays an AudioInfo source through a MediaPlayer. startPlayback builds the player, attaches the
 * source and three listeners, then prepares synchronously and starts on the caller's thread, with
 * the listeners forwarding prepared, error and completion to the base class. stopPlayback detaches
 * the listeners before tearing the player down so no callbacks arrive during release.
 */
package com.lanvenex.tvagent.media.audio;

import android.media.MediaPlayer;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer;

/**
 * 基于{@link MediaPlayer}播放器
 */
class AudioMediaPlayer extends BaseAudioPlayer {

    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.info(tag, "onPrepared");
            notifyPrepared();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            // Returning false lets MediaPlayer go on to call the completion listener after an
            // error, unless stop has already detached it.
            notifyError(10001, "Player play error: " + "what=" + what + " extra=" + extra);
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            notifyCompletion();
        }
    };

    AudioMediaPlayer(AudioInfo audioInfo, boolean releaseOnFinish) {
        super(audioInfo, releaseOnFinish);
    }

    @Override
    protected void startPlayback() {
        Logger2.info(tag, "PlayRunnable start");
        try {
            mediaPlayer = new ReportMediaPlayer();
            mediaPlayer.setAudioStreamType(audioInfo.streamType);
            audioInfo.setDataSource(mediaPlayer);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger2.errorWithThrowable(tag, "PlayRunnable Exception: ", e);
            notifyError(10000, "Init player error: " + e.getMessage());
        }

        Logger2.info(tag, "PlayRunnable end");
    }

    @Override
    protected void stopPlayback() {
        if (mediaPlayer != null) {
            Logger2.info(tag, "ReleaseRunnable start");
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            // Calls on a player in an error state can throw, so stop, reset and release are
            // guarded together and failures are only printed. The field is cleared in every case.
            try {
                // 播放中需要先停止再释放
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                // 重置再释放
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.info(tag, "ReleaseRunnable end");
        }

        mediaPlayer = null;
    }
}
