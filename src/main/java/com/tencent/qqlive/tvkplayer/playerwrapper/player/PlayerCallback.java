package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * A part of a player that hears its events and logs under the player's context.
 */
public interface PlayerCallback {
    void logContext(LogContext context);
}
