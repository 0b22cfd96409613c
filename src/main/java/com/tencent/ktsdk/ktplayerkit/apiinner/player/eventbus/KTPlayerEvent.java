/*
 * String message names passed to KTPlayerEventBus.notifyEvent and received by
 * PlayerEventObserver.onEvent; each value equals its constant name, so observers compare with
 * equals.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus;

public class KTPlayerEvent {

    /* msg:open player */
    public static final String CALL_OPEN_PLAYER = "CALL_OPEN_PLAYER";

    /* msg:pause player */
    public static final String CALL_PAUSE_PLAYER = "CALL_PAUSE_PLAYER";

    /* msg:resume player */
    public static final String CALL_RESUME_PLAYER = "CALL_RESUME_PLAYER";

    /* msg:stop player  */
    public static final String CALL_STOP_PLAYER = "CALL_STOP_PLAYER";

    /**
     * Seek is announced by this begin message and finished by ON_SEEK_END; buffering likewise
     * pairs a begin and an end message.
     */
    public static final String CALL_SEEK_BEGIN = "CALL_SEEK_BEGIN";

    public static final String ON_BUFFER_BEGIN = "ON_BUFFER_BEGIN";

    public static final String ON_BUFFER_END = "ON_BUFFER_END";

    public static final String ON_SEEK_END = "ON_SEEK_END";

    public static final String ON_COMPLETION = "ON_COMPLETION";

    public static final String ON_ERROR = "ON_ERROR";
}
