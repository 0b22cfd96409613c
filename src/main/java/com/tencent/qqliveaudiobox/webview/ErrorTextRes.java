/*
 * Holds the fixed string resource id of the page-load-failed message.
 */
package com.tencent.qqliveaudiobox.webview;

/***
 * res对应：h5_load_failed_content_message
 */
public final class ErrorTextRes {

    public static final int loadFailedContentMessage = 2131624147;
}
