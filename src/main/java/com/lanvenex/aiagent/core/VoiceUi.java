package com.lanvenex.aiagent.core;

/**
 * Voice UI interface
 * 
 * Provides voice UI display capabilities.
 */
public interface VoiceUi {
    
    /**
     * Set listening state
     */
    void setListening(boolean listening);
    
    /**
     * Set audio level
     */
    void setLevel(int level);
    
    /**
     * Set visibility
     */
    void setVisible(boolean visible);

    /**
     * Check if window is showing
     */
    boolean isShowing();
    
    /**
     * Show hint text
     */
    void showHint(String text, boolean animate);
    
    /**
     * Show feedback text
     */
    void showFeedback(String text, boolean showLoading, long holdTimeMillis);
    
    /**
     * Release resources
     */
    void release();
    
    /**
     * Show suggestions
     */
    void showSuggestions(CharSequence bestMatch, String[] feedbackStrArr);

    /**
     * Hide voice window
     */
    void hide();

    /**
     * Stop voice session
     */
    void stop();
}
