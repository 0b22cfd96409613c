package com.lanvenex.aiagent.core;

/**
 * Handler for results of a session
 */
public interface ResultHandler {
    
    /**
     * Handle a result
     * @param sessionId Session ID
     * @param result Result string
     * @return Handled text
     */
    String handle(String sessionId, String result);
}
