/*
 * Marker interface without methods, passed to the VoiceKeyFakeSender constructor.
 */
package com.lanvenex.tvagent.voice.keyevent;

public interface KeyEventSink {
}
