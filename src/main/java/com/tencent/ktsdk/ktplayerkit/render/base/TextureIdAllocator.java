package com.tencent.ktsdk.ktplayerkit.render.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of texture ids, consumed from the front by FrameBufferObject and refilled elsewhere.
 */
public final class TextureIdAllocator
{
    public List<Integer> textureIds;
    
    public TextureIdAllocator() {
        this.textureIds = new ArrayList<Integer>();
    }
}
