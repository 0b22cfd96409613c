package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Define the video texture render of TVKPlayer
 *
 */
public interface ITVKVideoTextureRender {

    /**
     * Create TextureRender.
     *
     * @param context context of UI
     */
    void onCreate(Context context) throws Exception;

    /**
     * Update the position and size of the rendered pictures.
     *
     * @param width width in pixel
     * @param height length in pixel
     */
    void updateSize(int width, int height) throws Exception;

    /**
     * Draw a frame of pictures.
     *
     * @param glesCtx GLES context
     * @param videoFrameTextureId video frame texture ID
     */
    void drawFrame(EGLContext glesCtx, int videoFrameTextureId) throws Exception;

    /**
     * Release after the GLES context is destroyed.
     */
    void onGlContextDestroy();

}
