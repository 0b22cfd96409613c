/*
 * Callback pair that TVKFactoryManager's service connection calls when the play service connects
 * or disconnects.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner;

/**
 * 我们可以通过实现该类，使用  TVKFactoryManager.setPlayManagerServiceListener() 方法实现对Service状态是否建立连接的监听通知
 */
public interface ITVKPlayManagerServiceListener {
    void onServiceConnected();
    void onServiceDisconnected();
}
