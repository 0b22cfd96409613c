package com.tencent.qqliveaudiobox.voice;

import com.tencent.qqlive.audiobox.R;

/**
 * String resource ids of what the voice control says; call getString to obtain the text.
 */
public final class VoiceRes {
    public static final int NOT_FOUND_HINT = R.string.voice_not_found_hint;
    public static final int errorTip = R.string.voice_error_tip;
    public static final int feedback_success = R.string.voice_feedback_success;
    public static final int resourceId = R.string.voice_channel_switching;
    public static final int speed_not_supported = R.string.voice_speed_not_supported;
}
