package com.tencent.qqliveaudiobox.basicapi.utils;

/**
 * The dp-to-pixel helpers of DisplayUtils, under the name part of the app calls them by.
 */
public class DensityUtils extends DisplayUtils {
}
