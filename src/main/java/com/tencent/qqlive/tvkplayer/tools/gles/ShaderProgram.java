/*
 * Compiles a vertex and a fragment shader, links them into one GL program and sets that program's
 * attributes and uniforms by name for drawing. Every call needs a current GL context on the
 * calling thread. Call use before the uniform setters, because glUniform writes to whichever
 * program is current. Most GL steps are followed by a check that throws GlUtil.GlException.
 */
package com.tencent.qqlive.tvkplayer.tools.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A linked GL program of one vertex and one fragment shader, with the attribute and uniform
 * setters the video render program uses.
 */
public final class ShaderProgram {
    private final int programId;

    public ShaderProgram(String vertexShaderCode, String fragmentShaderCode) throws GlUtil.GlException {
        programId = GLES20.glCreateProgram();
        try {
            GlUtil.checkGlErrorWithMessage("glCreateProgram");
            attach(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
            attach(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
            GLES20.glLinkProgram(programId);
            int[] status = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
            // A failed link throws with the program's info log, which holds the driver's reason.
            GlUtil.checkCondition(status[0] == GLES20.GL_TRUE, "link failed: " + GLES20.glGetProgramInfoLog(programId));
        } catch (GlUtil.GlException e) {
            // On any failure the program is deleted before the exception is rethrown, so a
            // half-built program does not keep its GL name.
            GLES20.glDeleteProgram(programId);
            throw e;
        }
    }

    private void attach(int type, String code) throws GlUtil.GlException {
        int shader = GLES20.glCreateShader(type);
        try {
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            // A failed compile throws with the shader's info log and never reaches the attach.
            GlUtil.checkCondition(status[0] == GLES20.GL_TRUE, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glAttachShader(programId, shader);
        } finally {
            // The shader can be deleted in finally even after a successful attach, because GL only
            // marks it and frees it when the program is deleted; a shader that failed to compile
            // is freed at once.
            GLES20.glDeleteShader(shader);
        }
    }

    public void use() throws GlUtil.GlException {
        GLES20.glUseProgram(programId);
        GlUtil.checkGlErrorWithMessage("glUseProgram");
    }

    public void setVertexAttribute(String name, FloatBuffer buffer, int size, int offset, int stride)
            throws GlUtil.GlException {
        int location = GLES20.glGetAttribLocation(programId, name);
        // The buffer's position sets where the data starts, so offset counts floats while stride
        // counts bytes; for interleaved x,y,u,v vertices the texture coordinate is size 2, offset
        // 2 and stride 16.
        buffer.position(offset);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride, buffer);
        GlUtil.checkGlErrorWithMessage("attribute " + name);
    }

    public void setTextureUniform(String name, int textureId, int unit) throws GlUtil.GlException {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        // The texture is bound as an external OES texture on unit GL_TEXTURE0 + unit, and the
        // sampler uniform is given the unit number, so unit 1 means GL_TEXTURE1 and the value 1.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, name), unit);
        GlUtil.checkGlErrorWithMessage("uniform " + name);
    }

    public void setMatrixUniform(String name, float[] matrix) throws GlUtil.GlException {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, name), 1, false, matrix, 0);
        GlUtil.checkGlErrorWithMessage("uniform " + name);
    }
}
