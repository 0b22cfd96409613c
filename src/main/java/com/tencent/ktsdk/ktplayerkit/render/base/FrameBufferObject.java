/*
 * Manages one offscreen framebuffer with a single RGBA color texture, so draws can go into a
 * texture that later passes sample. updateSize only records the wanted size, and drops the GL
 * objects when the size changes; bind builds the framebuffer lazily at that size and then binds
 * it. getTextureId exposes the result. The texture id is taken from the TextureIdAllocator pool
 * first and generated only when the pool is empty. Every method issues GL calls, so the calling
 * thread needs a current GL context.
 */
package com.tencent.ktsdk.ktplayerkit.render.base;

import android.opengl.GLES20;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.Arrays;

public final class FrameBufferObject
{
    private final TextureIdAllocator allocator;
    /**
     * Set together with textureIds in createFrameBuffer and cleared in destroy; a non-null value
     * is what bind, unbind and getTextureId take to mean the framebuffer exists.
     */
    protected int[] framebufferIds;
    protected int[] textureIds;
    /**
     * Wanted size: 0 before the first updateSize and -1 after destroy, and bind only creates
     * storage while both values are positive.
     */
    private int frameHeight;
    private int frameWidth;
    
    public FrameBufferObject(TextureIdAllocator allocator) {
        this.allocator = allocator;
    }
    
    public void updateSize(int width, int height) {
        if (this.frameWidth != width || this.frameHeight != height) {
            KTPlayerLog.info("KTPlayer-Render[FrameBufferObject]", "updateSize : frameWidth = " + this.frameWidth + " frameHeight = " + this.frameHeight + " ; width = " + width + " height = " + height + " ; textures = " + Arrays.toString(this.textureIds));
        }
        // Existing storage has the old size, so it is deleted here and rebuilt by the next bind,
        // for example going from 1920x1080 to 1280x720.
        if (this.framebufferIds != null && (this.frameWidth != width || this.frameHeight != height)) {
            this.destroy();
        }
        // Set after destroy because destroy resets both values to -1.
        this.frameWidth = width;
        this.frameHeight = height;
    }
    
    public boolean bind() throws GlUtil.GlException {
        // Creation waits until the first bind after a positive size is known; with a size of 0x0
        // or -1x-1 nothing is created and false is returned.
        if (this.framebufferIds == null && this.frameWidth > 0 && this.frameHeight > 0) {
            this.createFrameBuffer(this.frameWidth, this.frameHeight);
        }
        if (this.framebufferIds == null) {
            return false;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GlUtil.checkGlError("glBindFramebuffer " + this.framebufferIds[0]);
        return true;
    }
    
    public boolean unbind() throws GlUtil.GlException {
        if (this.framebufferIds == null) {
            return false;
        }
        // Binding 0 restores the default window framebuffer; when nothing was created, the current
        // binding is left untouched.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("glBindFramebuffer unbind");
        return true;
    }
    
    public void destroy() {
        if (this.textureIds != null) {
            // The texture is deleted outright rather than given back to the allocator's pool.
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            KTPlayerLog.info("KTPlayer-Render[FrameBufferObject]", "destroyFrameBuffer deleteTextures = " + Arrays.toString(this.textureIds));
            this.textureIds = null;
        }
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds = null;
        }
        // With -1 sizes, bind returns false until updateSize supplies a positive size again.
        this.frameWidth = -1;
        this.frameHeight = -1;
    }
    
    public int getTextureId() {
        // Returns -1 until bind has created the framebuffer.
        if (this.framebufferIds != null) {
            return this.textureIds[0];
        }
        return -1;
    }
    
    private void createFrameBuffer(int width, int height) throws GlUtil.GlException {
        if (this.framebufferIds != null || width <= 0 || height <= 0) {
            return;
        }
        final int[] framebuffers = new int[1];
        final int[] textures = new int[1];
        // The fields are assigned before any GL call, so the guard above already sees the
        // framebuffer as existing.
        this.framebufferIds = framebuffers;
        this.textureIds = textures;
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
        this.genTextures(textures);
        for (int i = 0; i < textures.length; ++i) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Null data allocates width x height RGBA storage without uploading any pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge wrapping and non-mipmap filtering keep textures whose sizes are not
            // powers of two usable under OpenGL ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
            // Both bindings are reset so that creation leaves no framebuffer bound; callers must
            // bind explicitly before drawing.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GlUtil.checkGlError("createFrameBuffer");
        KTPlayerLog.info("KTPlayer-Render[FrameBufferObject]", "createFrameBuffer genTextures = " + Arrays.toString(textures));
    }
    
    // Fills the array with texture ids, reusing pooled ids from the allocator before generating new ones.
    private void genTextures(final int[] array) {
        final TextureIdAllocator allocator = this.allocator;
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                int acquireTextureId;
                // The pool is taken from the front; for example, with ids [5, 6] pooled, this
                // texture receives 5.
                if (allocator.textureIds.isEmpty()) {
                    final int[] array3 = new int[1];
                    GLES20.glGenTextures(1, array3, 0);
                    acquireTextureId = array3[0];
                    KTPlayerLog.info("KTPlayer-Render[TextureIdAllocator]", "acquireTextureId : gen  = [" + acquireTextureId + "]");
                }
                else {
                    acquireTextureId = allocator.textureIds.remove(0);
                    KTPlayerLog.info("KTPlayer-Render[TextureIdAllocator]", "acquireTextureId : pop  = [" + acquireTextureId + "]");
                }
                array[i] = acquireTextureId;
            }
        }
    }
}
