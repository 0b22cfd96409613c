package com.lanvenex.tvagent.media.audio;

/**
 * 播放器接口
 */
public interface Player {

    void setListener(PlayerListener listener);

    /**
     * In BaseAudioPlayer this runs playback on the caller's thread and may block.
     */
    void play();

    void stop();

    void release();

    interface PlayerListener {
        /**
         * 播放准备就绪
         */
        void onPrepared();

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 播放错误
         * @param code 错误码
         * @param message 错误信息
         */
        void onError(int code, String message);
    }
}
