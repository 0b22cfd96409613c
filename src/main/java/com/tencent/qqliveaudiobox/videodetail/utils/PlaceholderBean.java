/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.qqliveaudiobox.videodetail.utils;

public class PlaceholderBean {

}
