/*
 * Static helpers shared by the GL code: error checks that turn pending glGetError codes into a
 * GlException, creation of external OES textures and texture-backed framebuffers, direct float
 * buffers for vertex data, and reading raw resources into UTF-8 strings. Most GL helpers check for
 * errors right after issuing commands, so a failure is thrown by the call that caused it rather
 * than by a later one.
 */
package com.tencent.qqlive.tvkplayer.tools.gles;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLU;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.Charset;

import javax.microedition.khronos.opengles.GL10;

public class GlUtil {

    public static final class GlException extends Exception {
        public GlException(String msg) {
            super(msg);
        }
    }


    public static void checkGlError()throws GlException{
        // An empty prefix means the thrown message holds only the error lines.
        checkGlErrorWithMessage("");
    }

    public static int createOesTexture() throws GlException{
        int textureId =  genTexture();
        // On return the new texture is still bound to the external OES target, with linear
        // filtering and edge clamping set.
        bindTextureWithParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,textureId);
        return textureId;
    }

    private static int genTexture() throws GlException{
        int[] textureId  = new int[1];
        GLES20.glGenTextures(1,textureId,0);
        checkGlError();
        return textureId[0];
    }


    public static void checkGlErrorWithMessage(String msg) throws GlException{
        int error;
        boolean hasErrorOccurred = false;
        StringBuilder errorMsgBuilder = new StringBuilder(msg);
        // glGetError returns one pending flag per call, so the loop drains all of them, which also
        // clears them. Each flag becomes a "glError: " line from gluErrorString, and lines are
        // joined by newlines. For example, msg "x" with two errors gives "xglError: …\nglError:
        // …". The exception is thrown only if at least one error was found.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            if(hasErrorOccurred){
                errorMsgBuilder.append('\n');
            }
            errorMsgBuilder.append("glError: ");
            errorMsgBuilder.append(GLU.gluErrorString(error));
            hasErrorOccurred = true;
        }
        if(hasErrorOccurred){
            throw new GlException(errorMsgBuilder.toString());
        }
    }


    public static void checkCondition(boolean expr,String msg) throws  GlException{
        if (!expr) {
            throw new GlException(msg);
        }
    }


    public static FloatBuffer toFloatBuffer(float[] floats) {
        FloatBuffer floatBuffer = allocateFloatBuffer(floats.length);
        // flip sets the limit to the written length and the position back to 0, so GL reads from
        // the start; 16 floats give limit 16.
        floatBuffer.put(floats).flip();
        // 返回指定浮点数组中的浮点缓冲区
        return floatBuffer;
    }
    private static FloatBuffer allocateFloatBuffer(int capacity) {
        // Four bytes per float; GL reads this memory directly, so it is allocated direct and in
        // the platform's native byte order.
        return ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    public static void bindTextureWithParams(int target,int texture) throws GlException{
        // bind texture
        GLES20.glBindTexture(target, texture);
        GlUtil.checkGlError();
        // set various parameters
        GLES20.glTexParameteri(target, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GlUtil.checkGlError();
        GLES20.glTexParameteri(target, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GlUtil.checkGlError();
        GLES20.glTexParameteri(target, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError();
        GLES20.glTexParameteri(target, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError();
    }

    /**
     * Generates as many framebuffers and textures as the arrays hold and pairs them by index, so
     * framebufferIds must be at least as long as textureIds. Each texture gets width×height RGBA
     * storage with no initial pixels and becomes colour attachment 0 of its framebuffer. Errors
     * are checked only once, after the loop, with the "createFrameBuffer" prefix.
     */
    public static void createFrameBuffers(int[] framebufferIds, int[] textureIds, int width, int height)throws GlException {
        //------------------- create framebuffer objects -------------------
        GLES20.glGenFramebuffers(framebufferIds.length,framebufferIds,0);
        // create texture
        GLES20.glGenTextures(textureIds.length,textureIds,0);
        for(int i = 0;i<textureIds.length;++i){
            // bind texture

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);

            // create texture
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,width,height,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,null);


            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);// 设置放大过滤为线性过滤，通过加权平均得到需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);// 设置缩小过滤为线性过滤，通过加权平均得到需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);// 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);// 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[i]);
                // associate framebuffer with texture
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,textureIds[i],0);
            //unbind
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Both bindings are reset to 0 after each pair, so later drawing does not go into the
            // new framebuffer by accident.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        }
        GlUtil.checkGlErrorWithMessage("createFrameBuffer");
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        InputStream inputStream = null;
        try{
            inputStream = context.getResources().openRawResource(resId);
            // The stream is closed in finally even when reading throws, and closeQuietly swallows
            // close errors, so they never replace the read result or its exception.
            return bytesToString(readStreamBytes(inputStream));
        }finally {
            closeQuietly(inputStream);
        }
    }

    public static String bytesToString(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }

    public static byte[] readStreamBytes(InputStream input) throws IOException {
        // Reads in 4 KB chunks until read returns -1; only the n bytes actually read are copied,
        // so a short last chunk adds no stale bytes.
        byte[] buffer = new byte[4 * 1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int n;
        // read bytes from stream, and store them in buffer
        while ((n = input.read(buffer)) != -1) {
            // Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
            output.write(buffer, 0, n);
        }
        // Creates a newly allocated byte array. Its size is the current size of this output stream and the valid contents of the buffer have been copied into it.
        return output.toByteArray();
    }

    /**
     * Accepts null, and ignores any IOException thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
