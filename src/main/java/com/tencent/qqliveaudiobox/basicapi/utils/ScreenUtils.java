package com.tencent.qqliveaudiobox.basicapi.utils;

/**
 * The screen and window helpers of DisplayUtils, under the name part of the app calls them by.
 */
public class ScreenUtils extends DisplayUtils {
}
