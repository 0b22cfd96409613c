package com.lanvenex.aiagent.plugincore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvenex.aiagent.plugincore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PAD_GENERAL_16264__16264";
  public static final int VERSION_CODE = 7401;
  public static final String VERSION_NAME = "7.4.0.5";
}
