package com.tencent.qqlivetv.dataparse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "audiobox_xiaomi__16580";
    public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqlivetv.dataparse";
    public static final int PLATFORM_ID = 12;

    public static final String CHANNEL_NAME = "audiobox_xiaomi";
    public static final boolean VOICE_MIDDLEWARE_ENABLE = false;
}
