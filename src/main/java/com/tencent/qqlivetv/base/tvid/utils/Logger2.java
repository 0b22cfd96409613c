/*
 * Pluggable log sink that TvLog forwards every message to once set.
 */
package com.tencent.qqlivetv.base.tvid.utils;

public interface Logger2 {
    void error(String tag, String message);
    void warn(String tag, String message);
    void info(String tag, String message);
    void debug(String tag, String message);
}
