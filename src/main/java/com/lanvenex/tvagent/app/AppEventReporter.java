/*
 * Reports named events with string parameters, either under a category or without one.
 */
package com.lanvenex.tvagent.app;

import java.util.Map;

/**
 * 应用事件上报
 */
public interface AppEventReporter {
    void reportEventWithCategory(String category, String event, Map<String, String> params);

    void reportEvent(String event, Map<String, String> params);
}
