package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public interface CallbackMarker {
}
