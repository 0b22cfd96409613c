/*
 * Copies a string map into Properties and sends it, with the event id and the application context,
 * to the push StatReporter.
 */
package com.tencent.smartscreen.video.push.utils;

import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.push.stat.StatReporter;

import java.util.Map;
import java.util.Properties;

/**
 * Reports a push-channel event with its parameters through the push StatReporter.
 */
public class AnalyticsReporter {
    public static void report(String eventId, Map<String, String> params) {
        Properties properties = new Properties();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Properties rejects null keys and values, so such entries are skipped instead of
                // making the report throw.
                if (entry.getKey() != null && entry.getValue() != null) {
                    properties.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        StatReporter.report(AppContext.getContext(), eventId, properties);
    }
}
