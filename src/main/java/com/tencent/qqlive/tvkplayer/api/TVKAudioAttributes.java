/*
 * Holds three optional audio settings (usage, content type and legacy stream type) with named
 * integer codes for each group. The fields are boxed Integers, so a getter returns null for any
 * setting never set. Every setter returns the same instance so calls chain: new
 * TVKAudioAttributes().setUsage(TVK_USAGE_MEDIA).setContentType(TVK_CONTENT_MOVIE) sets two values
 * and leaves the stream type null.
 */
package com.tencent.qqlive.tvkplayer.api;

/**
 * 音频属性
 */
public class TVKAudioAttributes {

    /**
     * Usage codes run from 0 to 14 and then 16; no constant has the value 15.
     */
    public static final int TVK_USAGE_UNKNOWN = 0;
    public static final int TVK_USAGE_MEDIA = 1;
    public static final int TVK_USAGE_VOICE_COMMUNICATION = 2;
    public static final int TVK_USAGE_VOICE_COMMUNICATION_SIGNALLING = 3;
    public static final int TVK_USAGE_ALARM = 4;
    public static final int TVK_USAGE_NOTIFICATION = 5;
    public static final int TVK_USAGE_NOTIFICATION_RINGTONE = 6;
    public static final int TVK_USAGE_NOTIFICATION_COMMUNICATION_REQUEST = 7;
    public static final int TVK_USAGE_NOTIFICATION_COMMUNICATION_INSTANT = 8;
    public static final int TVK_USAGE_NOTIFICATION_COMMUNICATION_DELAYED = 9;
    public static final int TVK_USAGE_NOTIFICATION_EVENT = 10;
    public static final int TVK_USAGE_ASSISTANCE_ACCESSIBILITY = 11;
    public static final int TVK_USAGE_ASSISTANCE_NAVIGATION_GUIDANCE = 12;
    public static final int TVK_USAGE_ASSISTANCE_SONIFICATION = 13;
    public static final int TVK_USAGE_GAME = 14;
    public static final int TVK_USAGE_ASSISTANT = 16;
    /**
     * Content codes restart at 0, so a value such as 1 means MEDIA as a usage but SPEECH as a
     * content type; only the setter it is passed to tells them apart.
     */
    public static final int TVK_CONTENT_UNKNOWN = 0;
    public static final int TVK_CONTENT_SPEECH = 1;
    public static final int TVK_CONTENT_MUSIC = 2;
    public static final int TVK_CONTENT_MOVIE = 3;
    public static final int TVK_CONTENT_SONIFICATION = 4;
    /**
     * Stream codes run from 0 to 5, then 8; 6 and 7 have no constant.
     */
    public static final int TVK_STREAM_VOICE_CALL = 0;
    public static final int TVK_STREAM_SYSTEM = 1;
    public static final int TVK_STREAM_RING = 2;
    public static final int TVK_STREAM_MUSIC = 3;
    public static final int TVK_STREAM_ALARM = 4;
    public static final int TVK_STREAM_NOTIFICATION = 5;
    public static final int TVK_STREAM_DTMF = 8;

    private Integer mUsage;
    private Integer mContentType;
    private Integer mLegacyStreamType;

    public Integer getContentType() {
        return this.mContentType;
    }

    public Integer getLegacyStreamType() {
        return this.mLegacyStreamType;
    }

    public Integer getUsage() {
        return this.mUsage;
    }

    /**
     * No setter checks its argument against these constants; any Integer, null included, is stored
     * as given.
     */
    public TVKAudioAttributes setContentType(Integer contentType) {
        this.mContentType = contentType;
        return this;
    }

    public TVKAudioAttributes setLegacyStreamType(Integer legacyStreamType) {
        this.mLegacyStreamType = legacyStreamType;
        return this;
    }

    public TVKAudioAttributes setUsage(Integer usage) {
        this.mUsage = usage;
        return this;
    }
}
