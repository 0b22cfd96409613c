package com.lanvenex.tvagent.remote.debug;

/**
 * The LAN transmission mode's debug settings (VoiceTransmissionManager.getDebugSettings hands them out).
 */
public class DebugSettings {
}
