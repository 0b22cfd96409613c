/*
 * Callback that receives a reported event as cid, error and sub codes, vid and an info string.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

public interface ITVKDownloadCallback {
    void reportEvent(String cid, int error_code, int sub_code, String vid, String info);
}
