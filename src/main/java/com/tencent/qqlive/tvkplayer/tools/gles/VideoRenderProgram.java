/*
 * Draws one texture as a full-screen quad with a shader program read from raw resources,
 * optionally into the offscreen FrameBuffer so the result stays available as a texture. The
 * constructor builds the program and attaches the vertex data. setSize must run before drawing so
 * the viewport and framebuffer have a size, and renderFrame wraps the draw in bind and unbind when
 * the framebuffer is used.
 */
package com.tencent.qqlive.tvkplayer.tools.gles;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tvkplayer.ResourceIds;

import java.io.IOException;
import java.nio.FloatBuffer;

class VideoRenderProgram {

    private final FrameBuffer frameBuffer  = new FrameBuffer();
    /**
     * Four clip-space corners, each as x, y, z, w, in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    private final float[] positionVertices = new float[]{
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
    /**
     * Texture coordinates for the same four corners in the same order.
     */
    private final float[] texCoordVertices = new float[]{
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            0.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
    private final ShaderProgram program;
    private int viewWidth;
    private int viewHeight;

    public VideoRenderProgram(Context context) throws IOException, GlUtil.GlException {
        this.program =  new ShaderProgram(
                GlUtil.readRawResource(context, ResourceIds.vertexShaderId),
                GlUtil.readRawResource(context, ResourceIds.fragmentShaderId)
        );

        FloatBuffer floatBuffer =  GlUtil.toFloatBuffer(positionVertices);
        // Stride 16 bytes is 4 floats × 4 bytes, so each vertex is read as four components
        // starting at offset 0.
        program.setVertexAttribute("aPosition",floatBuffer,4,0,16);
        FloatBuffer flFloatBuffer =  GlUtil.toFloatBuffer(texCoordVertices);
        program.setVertexAttribute("aTexCoords",flFloatBuffer,4,0,16);
    }


    public void setSize(int width, int height){
        this.viewWidth = width;
        this.viewHeight = height;
        frameBuffer.setSize(width,height);
    }


    private void drawTexture(int mediaInputTexId,float[] textureTransform) throws GlUtil.GlException{
       program.use();
       GLES20.glViewport(0, 0, viewWidth, viewHeight);
       GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
       program.setTextureUniform("uTexture",mediaInputTexId,0);
       program.setMatrixUniform("uTexTransform",textureTransform);
       // Four strip vertices form two triangles that cover the whole viewport.
       GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);

    }


    public int renderFrame(boolean useFrameBuffer,int textureId,float[] textureTransform) throws GlUtil.GlException{

        if(useFrameBuffer){
            frameBuffer.bind();
        }

        drawTexture(textureId,textureTransform);

        if(useFrameBuffer){
            frameBuffer.unbind();
        }
        // -1 means the frame went to whatever framebuffer was already bound, so there is no
        // texture to return.
        return useFrameBuffer ?  frameBuffer.getTextureId() : -1;
    }
}
