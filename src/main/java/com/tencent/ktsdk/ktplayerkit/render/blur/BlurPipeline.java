package com.tencent.ktsdk.ktplayerkit.render.blur;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.ktsdk.ktplayerkit.render.base.FrameBufferObject;
import com.tencent.ktsdk.ktplayerkit.render.base.GlUtil;
import com.tencent.ktsdk.ktplayerkit.render.base.ShaderProgram;
import com.tencent.ktsdk.ktplayerkit.render.base.TextureIdAllocator;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * Renders the blurred part of the shadow
 */
public final class BlurPipeline {
	/** Scale of the blur render size relative to the video size */
	private static final float BLUR_FACTOR = 0.1f;

	/** Number of blur radius. Strictly positive. */
	private static final int RADIUS = 30;

	/**
	 * The blur render is performed in 2 passes, each with its own
	 * FrameBufferObject.
	 */
	final BlurPass verticalPass;
	final BlurPass horizontalPass;

	/**
	 * Both passes take their render targets from the same texture allocator.
	 */
	public BlurPipeline(Context pContext, TextureIdAllocator pTextureIdAllocator) throws GlUtil.GlException, IOException {
		this.verticalPass = new BlurPass(pContext, pTextureIdAllocator);
		try {
			this.horizontalPass = new BlurPass(pContext, pTextureIdAllocator);
		} catch (GlUtil.GlException | IOException | RuntimeException e) {
			try {
				this.verticalPass.release();
			} catch (GlUtil.GlException ignored) {
			}
			throw e;
		}
	}

	/**
	 * Releases the programs and frame buffers of both passes.
	 */
	public final void release() throws GlUtil.GlException {
		try {
			this.verticalPass.release();
		} finally {
			this.horizontalPass.release();
		}
	}

	/**
	 * Configure the pipeline for the given overall dimensions
	 * 
	 * @throws GlUtil.GlException
	 */
	public final void blur(int pVideoWidth, int pVideoHeight) throws GlUtil.GlException {
		// Reduce the render size for performance.
		int blurWidth = (int) (pVideoWidth * BLUR_FACTOR);
		// The cast truncates, so 1920x1080 becomes 192x108. A side under 10 pixels becomes 0.
		int blurHeight = (int) (pVideoHeight * BLUR_FACTOR);
		// Step (1,0) blurs along x and step (0,1) along y. The two one-axis passes together give
		// the two-dimensional Gaussian blur.
		this.horizontalPass.configure(blurWidth, blurHeight, 1, 0);
		this.verticalPass.configure(blurWidth, blurHeight, 0, 1);
	}

	/**
	 * Renders one blur pass on a video frame
	 */
	static final class BlurPass {
		/** The program for the blur step */
		private final ShaderProgram program;

		/** Offscreen target of this pass */
		private final FrameBufferObject renderTarget;

		private int width;
		private int height;

		/**
		 * Four vec4 positions (x, y, z, w) in strip order: bottom-left, bottom-right, top-left,
		 * top-right. Together they cover the whole clip space.
		 */
		private final float[] vertexCoords = new float[] { -1.f, -1.f, 0.f, 1.f, 1.f, -1.f, 0.f, 1.f, -1.f, 1.f, 0.f,
				1.f, 1.f, 1.f, 0.f, 1.f };

		/**
		 * Each corner is (s, t, 0, 1), matching the vertex order above, so texture (0,0) maps to
		 * the bottom-left corner.
		 */
		private final float[] texCoords = new float[] { 0.f, 0.f, 0.f, 1.f, 1.f, 0.f, 0.f, 1.f, 0.f, 1.f, 0.f, 1.f,
				1.f, 1.f, 0.f, 1.f };

		public BlurPass(Context pContext, TextureIdAllocator pTextureIdAllocator) throws IOException, GlUtil.GlException {
			// Transparent black is what glClear in render fills the target with.
			GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);

			// Load program
			String vertexShaderCode = GlUtil.getProgramSource(pContext, "render/blur/blur_video_vertex.glsl");
			// The placeholder is replaced with RADIUS so the shader's weights array has exactly as
			// many entries as are copied below. Only the first occurrence is replaced.
			String fragmentShaderCode = GlUtil.getProgramSource(pContext, "render/blur/blur_video_fragment.glsl")
					.replaceFirst("%weights_len%", String.valueOf(RADIUS));
			this.program = new ShaderProgram(vertexShaderCode, fragmentShaderCode);

			// set blur radius uniform
			ShaderProgram.Uniform largeurFiltreUniform = this.program.uniforms.get("uBlurRadius");
			// The lookup can return null when the program exposes no such uniform. The value is
			// then skipped.
			if (largeurFiltreUniform != null) {
				largeurFiltreUniform.intValue = RADIUS;
				largeurFiltreUniform.apply();
			}

			// set weights uniform
			float weights[] = computeWeights();
			ShaderProgram.Uniform weightsUniform = this.program.uniforms.get("uWeights");
			// The uniform map may key an array uniform by its bare name or with a [0] suffix, so
			// both names are tried.
			if (weightsUniform == null) {
				weightsUniform = this.program.uniforms.get("uWeights" + '[' + 0 + ']');
			}
			if (weightsUniform != null) {
				// Exactly RADIUS floats are copied. This must match the array length written into
				// the fragment shader.
				weightsUniform.floatValues = new float[RADIUS];
				System.arraycopy(weights, 0, weightsUniform.floatValues, 0, RADIUS);
				weightsUniform.apply();
			}

			// Create a FrameBufferObject
			this.renderTarget = new FrameBufferObject(pTextureIdAllocator);
		}

		/**
		 * Samples a Gaussian with variance 100 (sigma 10) at offsets 0..RADIUS-1. Before
		 * normalizing, w[0] = 1/sqrt(200π) ≈ 0.0399, and w[29] is about 0.015 of that.
		 */
		private static float[] computeWeights() {
			// first initialize weights with a gaussian
			float[] weights = new float[RADIUS];
			final float variance = 100.f;
			for (int i = 0; i < RADIUS; i++) {
				weights[i] = (float) (1. / Math.sqrt(2. * Math.PI * variance) * Math.exp(-(i * i) / (2.f * variance)));
			}

			// then, normalize weights
			float sumWeights = 0.f;
			for (int i = 0; i < weights.length; i++) {
				sumWeights += weights[i];
			}
			// Each weight except the centre counts twice, once per side. Dividing by 2·sum − w[0]
			// makes w[0] + 2·(w[1]+…+w[29]) equal 1, so the blur keeps brightness.
			final double sum = 2 * sumWeights - weights[0];
			for (int i = 0; i < weights.length; i++) {
				weights[i] /= (float) sum;
			}

			return weights;
		}

		/**
		 * The offset is one texel along the chosen axis and 0 along the other. For a width of 192
		 * it is 1/192 ≈ 0.0052. A width or height of 0 makes it infinite.
		 */
		public final void configure(int pWidth, int pHeight, int pixelStepX, int pixelStepY) throws GlUtil.GlException {
			this.width = pWidth;
			this.height = pHeight;

			// Create a frame buffer object of required size
			this.renderTarget.updateSize(this.width, this.height);

			// Update shader uniforms
			this.program.use();
			float X = (pixelStepX * 1.f / this.width);
			float Y = (pixelStepY * 1.f / this.height);
			this.program.setUniform("uBlurOffset", new float[] { X, Y });
		}

		/**
		 * Returns the input id unchanged when it is 0 or the target cannot be bound, so a chain of
		 * passes falls through unblurred. Otherwise it returns the target's texture.
		 */
		public final int render(int textureId) throws GlUtil.GlException {
			if (textureId == 0) {
				return textureId;
			}
			if (!this.renderTarget.bind()) {
				return textureId;
			}

			this.program.use();

			// The viewport uses the reduced blur size, matching the render target, not the video
			// size.
			GLES20.glViewport(0, 0, this.width, this.height);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			// Populate uniforms and attributes with their data source
			// Vertex coords
			FloatBuffer vertexCoords = GlUtil.createFloatBuffer(this.vertexCoords);
			this.program.setAttribute("aPosition", vertexCoords);

			// Tex coords
			final FloatBuffer texCoords = GlUtil.createFloatBuffer(this.texCoords);
			this.program.setAttribute("aTexCoords", texCoords);

			// Set the input texture
			this.program.setSamplerTexIdUniform("uTexture2D", textureId);

			GlUtil.checkGlError("setSamplerTexIdUniform : " + textureId);

			// Render
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			GlUtil.checkGlError("glDrawArrays");

			// Unbind the frame buffer object
			this.renderTarget.unbind();

			return this.renderTarget.getTextureId();
		}

		public final void release() throws GlUtil.GlException {
			this.program.release();
			this.renderTarget.destroy();
		}
	}
}
