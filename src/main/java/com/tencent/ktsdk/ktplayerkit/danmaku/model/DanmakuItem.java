/*
 * Immutable display record for one danmaku, filled once from a DanmakuItemBuilder whose public
 * fields the constructor copies. The builder carries the data item, visibility, timestamp and two
 * drawables, and the constructor swaps in a default duration when none is usable.
 * NodeDirtyListener links image loading to layout: when an ImageStub reports a loaded drawable, it
 * marks the given DanmakuLayoutNode dirty so that node's bitmap is rendered again.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.model;

import android.graphics.drawable.Drawable;

import com.tencent.ktsdk.ktplayerkit.danmaku.node.DanmakuLayoutNode;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.ImageStub;

import java.util.Random;

public final class DanmakuItem
{
	public static final Random random = new Random();
	
    public final com.tencent.ktsdk.ktplayerkit.danmaku.data.DanmakuItem data;
    public final int duration;
    public final long timestamp;
    public final Drawable drawable;
    public final Drawable altDrawable;
    public final boolean visible;
    
	public DanmakuItem(DanmakuItemBuilder builder) {
    	data	= builder.data;
    	visible	= builder.visible;
    	timestamp		= builder.timestamp;
    	drawable		= builder.drawable;
    	altDrawable		= builder.altDrawable;
    	// Any duration of 1 or less, including the builder's default 0, becomes 30000; e.g. 0
    	// gives 30000 and 2 stays 2.
    	if (builder.duration <= 1) {
    		duration	= 30000;
    	} else {
    		duration	= builder.duration;
    	}
	}
    
    public static DanmakuItemBuilder builder() {
        return new DanmakuItemBuilder();
    }

    public static final class NodeDirtyListener implements ImageStub.ImageCallback
    {
        final DanmakuLayoutNode node;
        
        public NodeDirtyListener (DanmakuLayoutNode node) {
			this.node = node;
		}

		@Override
        public final void onImageReady(Drawable drawable) {
            // A failed load arrives as null and leaves the node untouched, so the previously
            // rendered bitmap stays in use.
            if (drawable != null) {
                node.dirty	= true;
            }
        }
    }
    
    /**
     * A builder for the {@code DanmakuItem} class.
     */
    public static final class DanmakuItemBuilder
    {
    	public com.tencent.ktsdk.ktplayerkit.danmaku.data.DanmakuItem data;
        public boolean visible;
        public int duration;
    	public long timestamp;
        public Drawable drawable;
        public Drawable altDrawable;
    }

}
