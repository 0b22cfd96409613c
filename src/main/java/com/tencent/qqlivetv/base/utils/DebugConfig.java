package com.tencent.qqlivetv.base.utils;

/**
 * Debug switches of the base libraries: debugEnabled for builds, isDebug as set at SDK start.
 */
public class DebugConfig {
    public static final boolean DEBUG = false;

    public static boolean debugEnabled = DEBUG;

    public static boolean isDebug = DEBUG;
}
