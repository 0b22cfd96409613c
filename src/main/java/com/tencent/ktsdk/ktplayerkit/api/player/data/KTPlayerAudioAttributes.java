/*
 * A mutable holder of three audio attribute ints whose setters return this for chaining, as in new
 * KTPlayerAudioAttributes().setUsage(u).setContentType(c).
 */
package com.tencent.ktsdk.ktplayerkit.api.player.data;

/**
 * 播放音频属性 (see android.media.AudioAttributes).
 */
public class KTPlayerAudioAttributes {
    /**
     * Starts at -1, while contentType and usage start at 0.
     */
    private int legacyStreamType = -1;
    private int contentType;
    private int usage;

    public int getLegacyStreamType() {
        return legacyStreamType;
    }

    /**
     * Values are stored as given; no range is checked.
     */
    public KTPlayerAudioAttributes setLegacyStreamType(int legacyStreamType) {
        this.legacyStreamType = legacyStreamType;
        return this;
    }

    public int getContentType() {
        return contentType;
    }

    public KTPlayerAudioAttributes setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public int getUsage() {
        return usage;
    }

    public KTPlayerAudioAttributes setUsage(int usage) {
        this.usage = usage;
        return this;
    }
}
