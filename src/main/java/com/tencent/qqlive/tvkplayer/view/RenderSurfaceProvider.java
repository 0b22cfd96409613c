/*
 * Defines how the player gets a render target. Callers register RenderCallback listeners to hear
 * when the surface is created, changes size or is destroyed. They can also fetch the Surface and
 * its SurfaceHolder, check whether the surface is ready, and fix its size.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 为播放器提供用来渲染的 Surface。
 */
public interface RenderSurfaceProvider {

    interface RenderCallback {
        void onSurfaceCreated(Object renderObject);

        void onSurfaceChanged(Object renderObject, int width, int height);

        void onSurfaceDestroy(Object renderObject);
    }

    void addSurfaceCallBack(RenderCallback callback);

    void removeSurfaceCallBack(RenderCallback callback);

    /**
     * 返回用来渲染的 Surface 对象。
     */
    Surface getRenderObject();

    /**
     * 返回用来渲染的 SurfaceHolder 对象。
     */
    SurfaceHolder getRenderHolder();

    /**
     * 设置 Surface 的固定尺寸。
     */
    void setFixedSize(int width, int height);

    /**
     * 返回 Surface 是否可用。
     */
    boolean isSurfaceReady();
}
