/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.smartscreen.video.api;

public class KTPlaceholder {
}
