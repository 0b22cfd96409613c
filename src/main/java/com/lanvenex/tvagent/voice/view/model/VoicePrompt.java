/*
 * Prompt text with a display duration, a kind code and optional hints. Instances come only from
 * the two factories, and both leave hints null.
 */
package com.lanvenex.tvagent.voice.view.model;

public class VoicePrompt {

  public String text;

  public long durationMs;

  public int kind;

  public HintsData hints;

  private VoicePrompt(int kind, String text, long durationMs, HintsData hintsData) {
    this.text = text;
    this.durationMs = durationMs;
    this.kind = kind;
    this.hints = hintsData;
  }

  public static VoicePrompt create(int kind, String text, long durationMs) {
    return new VoicePrompt(kind, text, durationMs, null);
  }

  public static VoicePrompt createWithFlag(String text, boolean isEnabled, long durationMs) {
    // true maps to kind 0 and false to kind 1, so isEnabled returns the flag that was passed in.
    return new VoicePrompt(isEnabled ? 0 : 1, text, durationMs, null);
  }

  public boolean isEnabled() {
    return kind == 0;
  }
}
