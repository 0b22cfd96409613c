/*
 * Result and error callbacks, each given a code, a message and content.
 */
package com.lanvenex.aiagent.core;

public interface StatusListener {

    void onResult(int errorCode, String message, String content);

    void onError(int errorCode, String message, String content);

}
