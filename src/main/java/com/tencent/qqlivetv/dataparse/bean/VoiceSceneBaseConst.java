/*
 * Prefixes for voice command keys of scene buttons and poster playback.
 */
package com.tencent.qqlivetv.dataparse.bean;

public interface VoiceSceneBaseConst {
    public static final String SCENE_BUTTON_COMMAND_PREFIX = "0_";
    public static final String POSTER_PLAY_PREFIX = "1_POSTERPLAY_";

}
