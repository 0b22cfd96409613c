/*
 * Extends VoiceController with calls to start, stop and reset keyword spotting.
 */
package com.lanvenex.aiagent.core;

/**
 * Keyword-spotting controller
 */
public interface KwsController extends VoiceController {
    void startKws();
    void stopKws();
    void reset();
}
