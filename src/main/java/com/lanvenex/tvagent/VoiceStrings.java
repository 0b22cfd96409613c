/*
 * Holds the R.string ids for what the voice session tells the user: error texts for auth, network,
 * server and the default case, the hotword and long-press hints, and states such as no speech,
 * karaoke busy or recognizer unavailable. Unlike AppResources, every field here keeps its
 * resource's exact name.
 */
package com.lanvenex.tvagent;

/**
 * The voice session's feedback strings, from R.
 */
public final class VoiceStrings {
    public static final int voice_error_auth = R.string.voice_error_auth;
    public static final int voice_error_default = R.string.voice_error_default;
    public static final int voice_error_network = R.string.voice_error_network;
    public static final int voice_error_server = R.string.voice_error_server;
    public static final int voice_hotword_hint = R.string.voice_hotword_hint;
    public static final int voice_karaoke_busy = R.string.voice_karaoke_busy;
    public static final int voice_long_press_hint = R.string.voice_long_press_hint;
    public static final int voice_network_disconnected = R.string.voice_network_disconnected;
    public static final int voice_no_speech = R.string.voice_no_speech;
    public static final int voice_recognizer_unavailable = R.string.voice_recognizer_unavailable;
    public static final int voice_understand_failed = R.string.voice_understand_failed;
}
