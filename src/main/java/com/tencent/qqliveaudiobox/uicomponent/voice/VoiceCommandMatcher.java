/*
 * Single-method test of whether one recognition result matches a command.
 */
package com.tencent.qqliveaudiobox.uicomponent.voice;

public interface VoiceCommandMatcher {
    boolean matches(String actualResult);
}
