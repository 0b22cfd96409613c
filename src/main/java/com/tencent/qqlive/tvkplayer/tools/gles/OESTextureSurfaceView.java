/*
 * Shows video frames that arrive in a SurfaceTexture. On its GL thread, the view attaches the
 * texture to an external OES texture, latches the newest frame and draws it with
 * VideoRenderProgram. When an ITVKVideoTextureRender is set, the frame goes into an offscreen
 * framebuffer, and the resulting texture is passed to that render together with the current EGL
 * context. The render is also told about creation, size changes and context destruction. Drawing
 * happens only on request, and only after setOESTextureReady(true).
 */
package com.tencent.qqlive.tvkplayer.tools.gles;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OESTextureSurfaceView extends GLSurfaceView {

    private int oesTextureId;
    private SurfaceTexture surfaceTexture;
    /**
     * volatile because it is written from the caller's thread and read on the GL thread in
     * onDrawFrame.
     */
    private volatile boolean oesTextureReady;
    /**
     * Set by ContextFactory.createContext and cleared on destroy, so drawFrame receives the
     * context the renderer is currently running in.
     */
    private EGLContext eglContext;
    private ITVKVideoTextureRender videoTextureRender;

    public OESTextureSurfaceView(Context context) {
        super(context);
        initialize();
    }

    public void setOESTextureReady(boolean oesTextureReady) {
        this.oesTextureReady = oesTextureReady;
    }

    public void setVideoTextureRender(ITVKVideoTextureRender videoTextureRender) {
        this.videoTextureRender = videoTextureRender;
    }

    private void initialize(){
        setEGLContextClientVersion(2);
        setEGLContextFactory(new ContextFactory());
        setRenderer(new TextureRenderer());
        // Frames are redrawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    private class TextureRenderer implements Renderer {

        private final float[] transformMatrix = new float[16];
        private VideoRenderProgram renderProgram;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config){
            // Failures are logged and swallowed; renderProgram then stays null, and the later
            // callbacks return early, so the view draws nothing instead of throwing on the GL
            // thread.
            try {
                renderProgram = new VideoRenderProgram(getContext());
                oesTextureId = GlUtil.createOesTexture();
                if (videoTextureRender != null) {
                    videoTextureRender.onCreate(getContext());
                }
                TVKLogger.info("OESTextureSurfaceView", "create VideoRenderProgram success : oesTextureId = " + oesTextureId);
            } catch (Exception e) {
                TVKLogger.printException("OESTextureSurfaceView", e, "create VideoRenderProgram error");
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (renderProgram == null){
                return;
            }
            // Sets the viewport size and resizes the offscreen framebuffer to match the surface.
            renderProgram.setSize(width,height);
            if (videoTextureRender != null) {
                try {
                    videoTextureRender.updateSize(width, height);
                } catch (Exception e) {
                    TVKLogger.printException("OESTextureSurfaceView", e, "processor updateSize error");
                }
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (surfaceTexture == null || renderProgram == null){
                return;
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Locks the SurfaceTexture object itself, so other code that synchronizes on it waits
            // while it is attached to this context.
            synchronized (surfaceTexture) {
                try {
                    // The texture is attached for each frame and detached in finally, so it is
                    // never left attached between frames, even when drawing throws.
                    surfaceTexture.attachToGLContext(oesTextureId);
                    surfaceTexture.updateTexImage();
                    // updateTexImage runs even while not ready, so queued frames are consumed
                    // without being drawn.
                    if (oesTextureReady){
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        // With a render set, output goes to the framebuffer texture; without one,
                        // renderFrame draws straight to the view and returns -1.
                        boolean useFbo = videoTextureRender != null;
                        int renderResultTextureId = renderProgram.renderFrame(useFbo, oesTextureId, transformMatrix);
                        if (videoTextureRender != null) {
                            videoTextureRender.drawFrame(eglContext, renderResultTextureId);
                        }
                    }
                } catch (Exception e) {
                    TVKLogger.printException("OESTextureSurfaceView", e, "onDrawFrame error");
                } finally {
                    surfaceTexture.detachFromGLContext();
                }
            }
        }
    }

    private class ContextFactory implements EGLContextFactory {
        private int clientVersionKey = 0x3098; // EGL_CONTEXT_CLIENT_VERSION

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] clientVersionArr = { clientVersionKey, 2, EGL10.EGL_NONE };
            // Requests client version 2 to match setEGLContextClientVersion(2), without sharing
            // another context.
            eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, clientVersionArr);
            return eglContext;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                TVKLogger.error("DefaultContextFactory", "display:" + display + " context: " + context);
            }
            // The render is notified after eglDestroyContext has run.
            if (videoTextureRender != null) {
                videoTextureRender.onGlContextDestroy();
            }
            eglContext = null;
        }
    }
}
