package com.lanvenex.aiagent.core;

/**
 * Voice processor interface for handling commands
 */
public interface VoiceProcessor {
    
    /**
     * Handle a voice command
     * @param q Query text
     * @param sessionId Session ID
     * @return Response string
     */
    String handleRequest(String q, String sessionId);
    
    /**
     * Set result handler
     */
    void setResultHandler(ResultHandler handler);
}
