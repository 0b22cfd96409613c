/*
 * Holds the fixed drawable resource id of the image shown on the web error panel.
 */
package com.tencent.qqliveaudiobox.webview;

/***
 * res对应：error_web_image.png
 */
public final class ErrorImageRes {

    public static final int errorWebImage = 2131231003;
}
