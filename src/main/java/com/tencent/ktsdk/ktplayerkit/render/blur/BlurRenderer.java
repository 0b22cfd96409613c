/*
 * Groups the two-pass blur pipeline and the shadow program and keeps them sized together; building
 * them creates GL programs, so construction needs a current GL context.
 */
package com.tencent.ktsdk.ktplayerkit.render.blur;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.render.base.GlUtil;
import com.tencent.ktsdk.ktplayerkit.render.base.TextureIdAllocator;

import java.io.IOException;

/**
 * Renders shadows.
 */
public final class BlurRenderer {

    final BlurPipeline blurPipeline;
    final ShadowRenderer shadowRenderer;

    public BlurRenderer(Context pContext, TextureIdAllocator pTextureIdAllocator) throws IOException, GlUtil.GlException {
        this.blurPipeline = new BlurPipeline(pContext, pTextureIdAllocator);

        // apply shadow to the quad
        this.shadowRenderer = new ShadowRenderer(pContext);
    }

    /**
     * Blur passes get 10% of the size, truncated: 1920x1080 configures both passes at 192x108,
     * while the shadow renderer keeps 1920x1080.
     */
    public final void resize(int pWidth, int pHeight) throws GlUtil.GlException {
    	this.blurPipeline.blur(pWidth, pHeight);
        this.shadowRenderer.setSize(pWidth, pHeight);
    }
}
