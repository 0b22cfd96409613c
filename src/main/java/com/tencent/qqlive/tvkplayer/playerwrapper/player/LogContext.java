package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Who logs: the player's tag prefix, its id and what it plays (a sequence or a vid), which the
 * player's components put in their log tags.
 */
public class LogContext {
    private final String prefix;
    private final String playerId;
    private final String sequence;

    public LogContext(String prefix, String playerId, String sequence) {
        this.prefix = prefix;
        this.playerId = playerId;
        this.sequence = sequence;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getSequence() {
        return sequence;
    }

    /** For example "TVKPlayer", "p1", "2", "TVKPluginManager" gives "TVKPlayer[p1-2][TVKPluginManager]". */
    public static String buildTag(String prefix, String playerId, String sequence, String name) {
        return prefix + "[" + playerId + "-" + sequence + "][" + name + "]";
    }
}
