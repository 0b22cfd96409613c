/*
 * Receives the close, hide-loading and log-upload requests that FeedbackJsApi forwards from the
 * web page.
 */
package com.tencent.qqliveaudiobox.personalcenter.jsapi;

public interface FeedbackCallback {
    void onClosePage();

    void onHideLoading();

    void onUploadLog();
}
