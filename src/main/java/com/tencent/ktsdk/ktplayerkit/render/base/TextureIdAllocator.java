package com.tencent.ktsdk.ktplayerkit.render.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pool of texture ids, consumed from the front by FrameBufferObject on the render thread and
 * refilled by the blur view on the frame producer's thread, so the list is synchronized.
 */
public final class TextureIdAllocator
{
    public List<Integer> textureIds;
    
    public TextureIdAllocator() {
        this.textureIds = Collections.synchronizedList(new ArrayList<Integer>());
    }
}
