/*
 * Builds the shader program that draws a frame as a shadow, and fixes its geometry once at
 * construction: a full-screen quad, plus a shadow transform that rotates and scales texture
 * coordinates about their centre. setSize only records the size and makes no GL call.
 */
package com.tencent.ktsdk.ktplayerkit.render.blur;

import android.content.Context;
import android.opengl.Matrix;

import com.tencent.ktsdk.ktplayerkit.render.base.GlUtil;
import com.tencent.ktsdk.ktplayerkit.render.base.ShaderProgram;

import java.io.IOException;
import java.nio.FloatBuffer;

public final class ShadowRenderer {

    /** Ratio by which the shadow must grow. */
    private static final float shadowScale = (float) (1. / (Math.cos(Math.toRadians(34.47f)) / Math.cos(Math.toRadians(45.))));

    /** Size of the video for blur effect */
    int width, height;

    /** The Quad on which we draw our program */
    private static final float[] vertexCoords = new float[]{-1.f, -1.f, 0.f, 1.f, 1.f, -1.f, 0.f, 1.f, -1.f, 1.f, 0.f, 1.f, 1.f, 1.f, 0.f, 1.f,};

    /**
     * Texture coordinates (0,0), (1,0), (0,1), (1,1) pair with the quad corners (-1,-1), (1,-1),
     * (-1,1), (1,1). Drawn as a strip, this maps the whole texture onto clip space; each vertex
     * has four components with w = 1.
     */
    private static final float[] texCoords = new float[]{0.f, 0.f, 0.f, 1.f, 1.f, 0.f, 0.f, 1.f, 0.f, 1.f, 0.f, 1.f, 1.f, 1.f, 0.f, 1.f,};

    /** The program for rendering each frame as a shadow */
    final ShaderProgram program;

    /**
     * Attributes and the transform uniform are set only here, so a program change needs the
     * constructor to run again.
     */
    public ShadowRenderer(Context pContext) throws IOException, GlUtil.GlException {
        // Load program
        String vertexShaderCode = GlUtil.getProgramSource(pContext, "render/shadow/shadow_texture_vertex.glsl");
        String fragmentShaderCode = GlUtil.getProgramSource(pContext, "render/shadow/shadow_texture_fragment.glsl");
        this.program = new ShaderProgram(vertexShaderCode, fragmentShaderCode);

        // Vertex coords
        FloatBuffer vertexCoords = GlUtil.createFloatBuffer(ShadowRenderer.vertexCoords);
        this.program.setAttribute("aPosition", vertexCoords);

        // Tex coords
        final FloatBuffer texCoords = GlUtil.createFloatBuffer(ShadowRenderer.texCoords);
        this.program.setAttribute("aTexCoords", texCoords);

        // Use custom shadow projection matrix
        float mShadowMatrix[] = new float[16];
        // translateM, scaleM and rotateM each post-multiply, so a point is first moved by
        // (-0.5,-0.5), then rotated 79.47° about z, scaled, and moved back; the centre (0.5,0.5)
        // maps to itself.
        Matrix.setIdentityM(mShadowMatrix, 0);
        Matrix.translateM(mShadowMatrix, 0, 0.5f, 0.5f, 0.f);
        // shadowScale equals cos 45° / cos 34.47°, about 0.858, so both axes are multiplied by
        // roughly 0.86.
        Matrix.scaleM(mShadowMatrix, 0, ShadowRenderer.shadowScale, ShadowRenderer.shadowScale, 1.f);
        Matrix.rotateM(mShadowMatrix, 0, 79.47f, 0.f, 0.f, 1.f);
        Matrix.translateM(mShadowMatrix, 0, -0.5f, -0.5f, 0.f);
        this.program.setUniform("uShadowTransform", mShadowMatrix);
    }

    public final void setSize(int pWidth, int pHeight) {
        this.width = pWidth;
        this.height = pHeight;
    }
}
