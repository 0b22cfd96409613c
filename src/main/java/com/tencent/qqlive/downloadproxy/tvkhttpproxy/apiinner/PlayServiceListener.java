/*
 * Callback pair that TVKFactoryManager calls when the play service binds or unbinds.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

public interface PlayServiceListener {
    void onPlayServiceConnected();

    void onPlayServiceDisconnected();
}
