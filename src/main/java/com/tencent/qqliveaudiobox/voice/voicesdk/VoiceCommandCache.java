package com.tencent.qqliveaudiobox.voice.voicesdk;

import java.util.HashMap;

/**
 * The voice commands last sent to the assistant, kept from one scene query to the next.
 */
public class VoiceCommandCache {
    private static volatile HashMap<String, String[]> commands = new HashMap<>();

    public static void setCommands(HashMap<String, String[]> newCommands) {
        commands = new HashMap<>(newCommands);
    }
}
