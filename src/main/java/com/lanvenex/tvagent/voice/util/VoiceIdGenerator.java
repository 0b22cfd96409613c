package com.lanvenex.tvagent.voice.util;

import java.util.UUID;

/**
 * A new voice (session) id: 32 lower-case hex digits.
 */
public class VoiceIdGenerator {
    public static String generateVoiceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
