/*
 * Keeps one offscreen framebuffer with a single RGBA texture as its colour target, so a frame can
 * be drawn into that texture instead of the screen. setSize records the size and drops the
 * existing GL objects when the size changes. bind creates the objects on first use and makes the
 * framebuffer current, unbind restores the default framebuffer, and getTextureId hands out the
 * texture that holds the result.
 */
package com.tencent.qqlive.tvkplayer.tools.gles;

import android.opengl.GLES20;

public class FrameBuffer {
    private int width;
    private int height;
    protected int[] framebufferIds;
    protected int[] textureIds;


    // 如果没创建，离屏渲染缓冲（framebufferIds）和渲染纹理（textureIds）
    private void ensureCreated() throws GlUtil.GlException{
        // framebufferIds doubles as the "created" flag; textureIds is filled in the same step, so
        // the two are null together or set together.
        if(framebufferIds == null){
            framebufferIds = new int[1] ;
            textureIds = new int[1];
            GlUtil.createFrameBuffers(framebufferIds,textureIds,width,height);
        }
    }

    public void setSize(int width, int height) {
        // Releases only on a real size change, so repeated calls with the same size keep the
        // texture; the new size is stored after release has reset it to -1, and creation waits for
        // the next bind.
        if (framebufferIds != null && (this.width != width || this.height != height)) {
            release();
        }
        this.height = height;
        this.width = width;
    }

    // 释放所有离屏渲染缓冲（framebufferIds）和渲染纹理（textureIds）
    public void release() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }

        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }

        width = -1;
        height = -1;
    }

    //返回创建FBO对应的纹理id
    public int getTextureId(){
        return framebufferIds != null ? textureIds[0] : -1;
    }


    // 结束使用FBO
    public boolean unbind()  throws GlUtil.GlException{
        if(framebufferIds==null){
            return false;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError();
        return true;
    }


    //使用FBO
    public boolean bind()  throws GlUtil.GlException{
        if(framebufferIds==null){
            if(width <= 0 || height <= 0 ){
                return false;
            }
            ensureCreated();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        GlUtil.checkGlError();
        return true;
    }



}
