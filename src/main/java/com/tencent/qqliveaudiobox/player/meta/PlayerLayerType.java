package com.tencent.qqliveaudiobox.player.meta;

/**
 * SurfaceView Or TextureView
 *
 */
public enum PlayerLayerType {
    /**
     * Only two rendering choices; the constants store nothing else.
     */
    SURFACE_VIEW,
    TEXTURE_VIEW;
}
