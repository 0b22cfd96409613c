/*
 * Shows a blurred copy of video frames that arrive through FrameListener.onDrawFrame as a texture
 * id plus the EGL context that owns it. onDrawFrame runs on the caller's thread: it keeps the
 * texture id pool at two ids generated in the caller's current context, queues a context check
 * onto the render thread and sets the render request. On the render thread, a new producer context
 * makes the blur renderer be released, the shared context be bound and the renderer be rebuilt.
 * drawFrame then blurs the latest texture in two passes and draws the result to the surface.
 */
package com.tencent.ktsdk.ktplayerkit.render.blur;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.tencent.ktsdk.ktplayerkit.render.base.BaseGlSurfaceView;
import com.tencent.ktsdk.ktplayerkit.render.base.GlUtil;
import com.tencent.ktsdk.ktplayerkit.render.base.TextureIdAllocator;
import com.tencent.ktsdk.ktplayerkit.render.videorender.FrameListener;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class BlurBkgGlSurfaceView extends BaseGlSurfaceView implements FrameListener
{
    private final BlurBkgRenderer renderer;
    /**
     * Producer context last seen by onTextureAvailable; it is also the share context when the EGL
     * context factory creates this view's own context.
     */
    private EGLContext sharedContext;
    private int sharedTextureId;
    /**
     * Frames offered by onDrawFrame versus frames drawn by drawFrame; both are only logged.
     */
    private int availableFrameCount;
    private int drawFrameCount;
    private TextureIdAllocator textureIdAllocator;
    /**
     * Context for which the current allocator's ids were generated, kept apart from sharedContext
     * because it changes on the producer's thread right away rather than later on the render
     * thread.
     */
    private EGLContext allocatorContext;
    
    public BlurBkgGlSurfaceView(final Context context) {
        super(context);
        this.sharedTextureId = -1;
        this.availableFrameCount = 0;
        this.drawFrameCount = 0;
        this.textureIdAllocator = new TextureIdAllocator();
        this.setEGLContextClientVersion(2);
        this.setEGLContextFactory(new EglContextFactory() {
            @Override
            public EGLContext createContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLConfig eglConfig) {
                return createContext(egl10, BlurBkgGlSurfaceView.this.sharedContext, eglDisplay, eglConfig);
            }
            
            @Override
            public EGLContext createContext(final EGL10 egl10, final EGLContext eglContext, final EGLDisplay eglDisplay, final EGLConfig eglConfig) {
                KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "createContext() called with: egl = [" + egl10 + "], sharedContext = [" + eglContext + "], display = [" + eglDisplay + "], eglConfig = [" + eglConfig + "]");
                // The attribute list asks for an OpenGL ES 2 context and is terminated by
                // EGL_NONE.
                final int[] array = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
                return egl10.eglCreateContext(eglDisplay, eglConfig, (eglContext == null) ? EGL10.EGL_NO_CONTEXT : eglContext, array);
            }
            
            @Override
            public void destroyContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLContext eglContext) {
                KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "destroyContext() called with: egl = [" + egl10 + "], display = [" + eglDisplay + "], context = [" + eglContext + "]");
                // A failed destroy is only logged; the counters below record how many offered
                // frames were actually drawn.
                if (!egl10.eglDestroyContext(eglDisplay, eglContext)) {
                    KTPlayerLog.e("KTPlayer-Render[BlurBkgGlSurfaceView]", "display:" + eglDisplay + " context: " + eglContext);
                }
                KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "availableFrameCount  = [" + BlurBkgGlSurfaceView.this.availableFrameCount + "], drawFrameCount = [" + BlurBkgGlSurfaceView.this.drawFrameCount + "]");
            }
        });
        this.renderer = new BlurBkgRenderer();
        this.setRenderer(this.renderer);
        this.setRenderMode(0);
    }
    
    private void onTextureAvailable(final EGLContext eglContext, final int textureId) {
        // Compares references, so the rebuild runs only when a frame comes from a different
        // context object; the textureId argument is only logged.
        if (this.sharedContext != eglContext) {
            KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "onTextureAvailable glContext Changed ; textureId = " + textureId);
            // The old renderer's programs belong to the previous context, so they are released
            // before the switch.
            this.renderer.releaseBlurRenderer();
            KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "updateSharedGlContext : " + this.sharedContext + " --> " + eglContext);
            this.sharedContext = eglContext;
            // The binding call sits inside the log message and runs only on the render thread,
            // because && short-circuits; deleting the log line would also delete the binding.
            KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "bindSharedContextSync success = " + (Thread.currentThread() == this.renderThread && this.renderThread.contextBinder.bindSharedContextSync(eglContext)));
            // Reads the allocator field at run time, and onDrawFrame has already replaced it for
            // the new context before queueing this task.
            this.renderer.createBlurRenderer(this.textureIdAllocator);
        }
    }
    
    @Override
    public void onDrawFrame(final EGLContext eglContext, final int sharedTextureIdTmp) {
        // Ids pooled for an older context are dropped with the old allocator rather than deleted.
        if (this.allocatorContext != eglContext) {
            this.allocatorContext = eglContext;
            this.textureIdAllocator = new TextureIdAllocator();
        }
        final TextureIdAllocator textureIdAllocator = this.textureIdAllocator;
        // Tops the pool up to two ids: with 0 pooled two are generated, with 1 pooled one is, and
        // with 2 or more none are.
        if (textureIdAllocator.textureIds.size() < 2) {
            final int[] array = new int[2 - textureIdAllocator.textureIds.size()];
            GLES20.glGenTextures(array.length, array, 0);
            for (int i = 0; i < array.length; ++i) {
                textureIdAllocator.textureIds.add(array[i]);
            }
            KTPlayerLog.info("KTPlayer-Render[TextureIdAllocator]", "prepareTextureId count  = [" + 2 + "] , genTextures = " + Arrays.toString(array) + " , result = " + textureIdAllocator.textureIds);
        }
        final Runnable runnable = () -> onTextureAvailable(eglContext, sharedTextureIdTmp);
        final GlThread renderThread = this.renderThread;
        final GlThreadManager glThreadManager = BaseGlSurfaceView.glThreadManager;
        // queue the event on the render thread and wake it up
        synchronized (glThreadManager) {
            renderThread.eventQueue.add(runnable);
            glThreadManager.notifyAll();
        }
        // drawFrame reads only this latest id, so a frame that arrives before a draw runs replaces
        // the earlier one.
        this.sharedTextureId = sharedTextureIdTmp;
        ++this.availableFrameCount;
        // request a render pass
        synchronized (glThreadManager) {
            this.renderThread.requestRender = true;
            glThreadManager.notifyAll();
        }
    }
    
    @Override
    public void onRelease() {
        // After release, the next frame from any context counts as new, so both the allocator and
        // the blur renderer are rebuilt.
        this.sharedContext = null;
        this.allocatorContext = null;
    }
    
    final class BlurBkgRenderer implements GlRenderer
    {
        BlurRenderer surfaceRender;
        private int width;
        private int height;
        
        @Override
        public void onSurfaceCreated() {
            this.createBlurRenderer(BlurBkgGlSurfaceView.this.textureIdAllocator);
        }
        
        void releaseBlurRenderer() {
            try {
                final BlurRenderer surfaceRender = this.surfaceRender;
                if (surfaceRender != null) {
                    // The output program and both blur passes are released; if one of them throws,
                    // the error is logged and surfaceRender is not cleared.
                    surfaceRender.outputRenderer.program.release();
                    final BlurFilter blurFilter = surfaceRender.blurFilter;
                    blurFilter.firstPass.release();
                    blurFilter.secondPass.release();
                    this.surfaceRender = null;
                    KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "BlurSurfaceRender released");
                }
            }
            catch (Exception ex) {
                KTPlayerLog.e("KTPlayer-Render[BlurBkgGlSurfaceView]", "release textureRender error: " + ex.getMessage());
            }
        }
        
        void createBlurRenderer(final TextureIdAllocator textureIdAllocator) {
            try {
                this.surfaceRender = new BlurRenderer(BlurBkgGlSurfaceView.this.getContext(), textureIdAllocator);
                // Applies the size stored by onSurfaceChanged, which is 0x0 if no surface change
                // has happened yet.
                this.surfaceRender.resize(this.width, this.height);
                KTPlayerLog.info("KTPlayer-Render[BlurBkgGlSurfaceView]", "BlurSurfaceRender created");
            }
            catch (Exception ex) {
                KTPlayerLog.error("KTPlayer-Render[BlurBkgGlSurfaceView]", "create textureRender error: ", ex);
            }
        }
        
        @Override
        public void onSurfaceChanged(final int width, final int height) {
            // The size is kept so that a renderer rebuilt later after a context change starts at
            // the current surface size.
            this.width = width;
            this.height = height;
            GLES20.glViewport(0, 0, width, height);
            if (this.surfaceRender != null) {
                try {
                    this.surfaceRender.resize(width, height);
                }
                catch (GlUtil.GlException ex) {
                    KTPlayerLog.error("KTPlayer-Render[BlurBkgGlSurfaceView]", "textureRender updateSize error ", ex);
                }
            }
        }
        
        @Override
        public void drawFrame() {
            try {
                // Draws nothing until a frame has arrived, while sharedTextureId is still -1, or
                // while no renderer exists, for example after creation failed.
                if (BlurBkgGlSurfaceView.this.sharedTextureId >= 0 && this.surfaceRender != null) {
                    final int textureId = BlurBkgGlSurfaceView.this.sharedTextureId;
                    // blur in two passes, then draw the result to the surface
                    final BlurFilter blurFilter = this.surfaceRender.blurFilter;
                    // Each pass takes a texture and returns the texture it drew into, so the
                    // second pass blurs the output of the first.
                    final int firstPassTexture = blurFilter.firstPass.draw(textureId);
                    final int blurredTexture = blurFilter.secondPass.draw(firstPassTexture);
                    final BlurOutputRenderer outputRenderer = this.surfaceRender.outputRenderer;
                    outputRenderer.program.use();
                    // The viewport is reset to the output size because the blur passes may have
                    // drawn at a different size.
                    GLES20.glViewport(0, 0, outputRenderer.width, outputRenderer.height);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    outputRenderer.program.setTexture("uTexture", blurredTexture);
                    // Four vertices drawn as a triangle strip form one quad covering the viewport.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    // Counted only after the full draw succeeds, so a GL error leaves this count
                    // below availableFrameCount.
                    ++BlurBkgGlSurfaceView.this.drawFrameCount;
                }
            }
            catch (GlUtil.GlException ex) {
                KTPlayerLog.error("KTPlayer-Render[BlurBkgGlSurfaceView]", "drawFrame error : sharedTextureId = " + BlurBkgGlSurfaceView.this.sharedTextureId + " ; availableFrameCount = " + BlurBkgGlSurfaceView.this.availableFrameCount + " ; drawFrameCount = " + BlurBkgGlSurfaceView.this.drawFrameCount, ex);
            }
        }
    }
}
