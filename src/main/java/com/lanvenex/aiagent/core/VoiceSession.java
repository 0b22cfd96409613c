package com.lanvenex.aiagent.core;

/**
 * Voice session interface
 */
public interface VoiceSession {
    /**
     * Start the voice session
     */
    void start();
    
    /**
     * Stop the voice session
     */
    void stop();
}
