/*
 * Lists player states with an ordering code. Several states share a code, and every range check
 * compares codes rather than declaration order. isBetween is inclusive at both ends, so a range
 * named by two states covers every state whose code lies between theirs; for example, isPaused
 * covers every state with a code from 9 to 11.
 */
package com.tencent.qqliveaudiobox.player.meta;

public enum PlayerState {

    IDLE(0),
    INTERCEPT_BY_CARRIER(0),

    LOADING_VIDEO(1),

    PRE_AD_PREPARING(2),

    PRE_AD_PREPARED(3),
    PAUSING_AD(3),
    PLAYING_AD(3),
    INTERCEPT_START_PLAY_AD_BY_BACKGROUND(3),

    VIDEO_PREPARING(4),

    VIDEO_PREPARED(5), // 播放器就绪
    INTERCEPT_START_PLAY_BY_BACKGROUND(5),

    PLAYING_BUFFERING(6),
    PLAYING_BUFFERING_END(7),

    PLAYING(8),

    PAUSING_BY_USER(9), // 用户手动暂停

    PAUSING_BY_CARRIER(10),
    PAUSING_BY_HOST(10),
    PAUSING_BY_SCREEN_OFF(10), // 锁屏暂停


    PAUSING_BY_HEADSET(11), // 耳机拔出暂停
    PAUSING_BY_DIALOG(11), // 弹窗导致的自动暂停
    PAUSING_BY_FOCUS(11), // 焦点丢失暂停
    PAUSING_BY_BLUETOOTH(11), // 蓝牙断开暂停
    PAUSING_BY_SAFE_DRIVER(11), // 安全驾驶弹窗导致的自动暂停

    TRY_PLAY_TIMEOUT(12), // 试看结束

    SEEK_COMPLETION(12),
    STOP_PLAY(13),
    PLAY_COMPLETION(13),

    ERROR_PLAYER_INNER(15),
    ERROR_NO_NET(16),
    ERROR_FORBID_PLAY(16),
    ERROR_CHECK_PAY(17), // 支付检查失败
    ERROR_NO_NET_AD(17); // 广告态下失败

    private int code = 0;

    private PlayerState(int code) {
        this.code = code;
    }

    /**
     * Codes 15 to 17: the inner, no-network, forbidden, pay-check and ad-network errors.
     */
    public static boolean isError(PlayerState state) {
        return state.isBetween(ERROR_PLAYER_INNER, ERROR_NO_NET_AD);
    }

    public static boolean isBuffering(PlayerState state) {
        return state.isBetween(PLAYING_BUFFERING, PLAYING_BUFFERING_END);
    }

    /**
     * Codes 9 to 11 plus PAUSING_AD; TRY_PLAY_TIMEOUT (12) does not count as paused.
     */
    public static boolean isPaused(PlayerState state) {
        return state.isBetween(PAUSING_BY_USER, PAUSING_BY_SAFE_DRIVER) || (state == PAUSING_AD);
    }

    /**
     * Only PLAYING has code 8, so this matches isPlaying.
     */
    public static boolean isPlayingRange(PlayerState state) {
        return state.isBetween(PLAYING, PLAYING);
    }

    public static boolean isPlaying(PlayerState state) {
        return (state == PLAYING);
    }

    /**
     * Playing or buffering video, or a playing ad.
     */
    public static boolean canPause(PlayerState state) {
        return state.isBetween(PLAYING_BUFFERING, PLAYING) || state == PLAYING_AD;
    }

    /**
     * Codes 2 and 3: a pre-roll ad is preparing, playing or paused.
     */
    public static boolean isAdState(PlayerState state) {
        return state.isBetween(PRE_AD_PREPARING, PLAYING_AD);
    }

    /**
     * From loading the video until the player is ready (codes 1 to 4).
     */
    public static boolean isLoading(PlayerState state) {
        // Codes 2 and 3 lie inside this range, so ad states also count as loading.
        return state.isBetween(LOADING_VIDEO, VIDEO_PREPARING);
    }

    public static boolean isStopped(PlayerState state) {
        return (state == STOP_PLAY);
    }

    /**
     * States sharing a code are neither before nor after each other, for example SEEK_COMPLETION
     * and TRY_PLAY_TIMEOUT.
     */
    public boolean isAfter(PlayerState state) {
        return this.code > state.code;
    }

    public boolean isBefore(PlayerState state) {
        return this.code < state.code;
    }

    public boolean isBetween(PlayerState s1, PlayerState s2) {
        return (this.code >= s1.code) && (this.code <= s2.code);
    }
}
