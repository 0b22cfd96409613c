package com.lanvenex.aiagent.core;

/**
 * Interface for voice feedback display
 */
public interface FeedbackView {
    
    /**
     * Show feedback text
     */
    void showFeedback(String text, boolean forceShow, long holdTime);
    
    /**
     * Show speech text
     */
    void showSpeech(String text, boolean forceShow, long holdTime);
}
