/*
 * Draws each video texture through the blur output program as a four-vertex triangle strip, then
 * hands the same EGL context and texture id to an optional FrameListener. onCreate must run before
 * drawFrame or updateSize, because only it assigns the renderer. updateSize just stores the
 * viewport size used by the next draw.
 */
package com.tencent.ktsdk.ktplayerkit.render.videorender;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.ktsdk.ktplayerkit.render.base.GlUtil;
import com.tencent.ktsdk.ktplayerkit.render.blur.BlurOutputRenderer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 呈现毛玻璃效果的Render
 */
class BlurTextureRender implements ITVKVideoTextureRender {

    private BlurOutputRenderer blurRender;
    private FrameListener listener;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is notified only after the draw call is issued, and it receives the input
     * texture id, not a rendered result.
     */
    @Override
    public void drawFrame(EGLContext pEglContext, int pTextureId) throws GlUtil.GlException {
        BlurOutputRenderer renderer = this.blurRender;
        renderer.program.use();
        GLES20.glViewport(0, 0, renderer.width, renderer.height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderer.program.setSamplerTexIdUniform("uTexture", pTextureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (this.listener != null) {
            this.listener.onDrawFrame(pEglContext, pTextureId);
        }
    }

    @Override
    public void onCreate(Context pContext) throws IOException, GlUtil.GlException {
        this.blurRender = new BlurOutputRenderer(pContext);
    }

    /**
     * Only notifies the listener; nothing is released here.
     */
    @Override
    public void onGlContextDestroy() {
        if (this.listener != null) {
            this.listener.onRelease();
        }
    }

    @Override
    public void updateSize(int pWidth, int pHeight) {
        this.blurRender.width = pWidth;
        this.blurRender.height = pHeight;
    }
}
