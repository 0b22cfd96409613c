/*
 * Defines a plugin listener that receives player events through onEvent, reports fetched rich
 * media (insertion) data through OnRichMediaResultListener, and drops its state on release.
 */
package com.tencent.qqlive.tvkplayer.richmedia.api;

import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaData;

/**
 * 插播信息切换的接口;
 */
public interface ITVKRichMedia extends PluginListener {

    /**
     * 插播结果返回的回调接口
     */
    interface OnRichMediaResultListener {

        // 插播信息返回的回调接口
        void onResult(RichMediaData richMediaData);
    }

    @Override
    void onEvent(int type, int arg1, int arg2, String data, Object obj);

    /**
     * 释放接口，释放时清空各个成员变量，置为null，释放内存;
     */
    void release();

    /**
     * 设置插播信息列表返回回调接口;
     *
     * @param listener 见：OnRichMediaResultListener
     */
    void setOnRichMediaResultListener(OnRichMediaResultListener listener);
}
