/*
 * Owns the offscreen bitmap for one danmaku. renderBitmap lays out the DanmakuLayoutNode and draws
 * it, scaled, into a bitmap taken from the optional pool or newly created, then bumps
 * cacheVersion. getCachedBitmap hands the newest drawingBitmap to the view and returns the bitmap
 * it handed out before to the pool, or recycles it. startTime, endTime and expireTime come from
 * the constructor and setStartTime, while equality and ordering use itemId and startTime. node
 * must be assigned before renderBitmap or refreshSettings is called.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.DanmakuLayoutNode;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.BitmapUtils;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuLog;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PlaybackClock;

public final class DanmakuRenderer implements Comparable<DanmakuRenderer>
{

    public long minLifeMs		= 7300;
    public long maxLifeMs		= 8000;
    public long expireTime;
    public float speed;
    /**
     * -1 means no override; getScrollSpeed only uses it when it is positive.
     */
    private float speedOverride;
    private float fallbackSpeed;
    public long lastUsedTime;
    public Bitmap cachedBitmap;
    public Bitmap drawingBitmap;
    
    public long startTime;
    public long endTime;
    public String text;
    public IKTDanmakuImageLoader.IKTDmBitmapPool bitmapPool;
    
	private Context context;
    private Canvas canvas;
	private float scaleX = 1;
    private float scaleY = 1;
    private long itemId;
    
    public boolean prepared	= false;
    public boolean hasDrawn;
    public boolean visible;
    public boolean dirty;
    /** Bumped by each new rendering; the view takes the bitmap again when drawnVersion lags. */
    public int cacheVersion;
    public int drawnVersion;
    public DanmakuLayoutNode node;


    public final void setStartTime(long startTime)
    {
        this.startTime	= startTime;
        // Fixed windows after the start, e.g. start 20000 gives endTime 21000 and expireTime
        // 25000.
        endTime			= startTime + 1000;
        expireTime      = startTime + 5000;
    }

    public final void renderBitmap()
    {
        // Skips work when the node is unchanged and a bitmap already exists; the first call always
        // renders because drawingBitmap starts null.
        if ((!node.dirty) && this.drawingBitmap != null) {
        	return;
        }

        // Clearing the flag before layout and drawing means a dirty mark set later by an image
        // callback is not lost and causes another render on the next call.
        node.dirty	= false;
        node.layout();

        try {
            // Node size is scaled into bitmap pixels, e.g. width 200 at scaleX 1.5 gives 300; zero
            // or negative sizes become 1 so a bitmap can always be obtained.
            int w = node.getWidth();
            if (w > 0) {
            	w = (int) (w * scaleX);
            } else {
            	w = 1;
            }
            
            int h = node.getHeight();
            if (h > 0) {
            	h = (int) (h * scaleY);
            } else {
            	h = 1;
            }
            
            Bitmap bitmap = obtainBitmap(w, h);
            
            // A pooled bitmap may still hold an earlier picture, so it is cleared to transparent
            // before drawing.
            bitmap.eraseColor(0);

            // The one Canvas is re-pointed at each new bitmap; save and restore keep the scale
            // from piling up across renders.
            canvas.setBitmap(bitmap);
            int count = canvas.save();
            try {
            	canvas.scale(scaleX, scaleY);
            	node.draw(canvas);
            } finally {
                canvas.restoreToCount(count);
            }

            // Publishing a new bitmap makes it differ from cachedBitmap, which getCachedBitmap
            // uses to detect a swap.
            drawingBitmap	= bitmap;
            cacheVersion++;

        } catch (OutOfMemoryError e) {
        	DanmakuLog.logError("getDanmakuBitmap oom:", e);
        }
        
    }

    public final void refreshSettings()
    {
        node.setStyle(DanmakuSettingManager.getInstance().getConfig());
    }
    
    public DanmakuRenderer(long itemId, String text) {
    	
        this.itemId	= itemId;
		this.text = text;
		
        // Starts at the playback clock's current offset with an open end until setStartTime
        // narrows it.
        startTime	= PlaybackClock.getInstance().offset;
        endTime		= Long.MAX_VALUE;
        speedOverride	= -1;
        fallbackSpeed	= -1;
        context			= ModelContext.getContext();
        canvas	= new Canvas();
	}

	@Override
	public final int compareTo(DanmakuRenderer other)
    {
        // Orders by start time; a null other compares as equal.
        return other == null ? 0 : (int) (startTime - other.startTime);
    }
    
    public final float getScrollSpeed() {
    	// A positive override is divided by 1000, e.g. 300 gives 0.3; otherwise speed is returned
    	// as stored.
    	return speedOverride > 0 ? speedOverride / 1000f : speed;
    }
    
	@Override
	public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality is by itemId alone, matching hashCode, which uses the low 32 bits of the same
        // id.
        return ((DanmakuRenderer)obj).itemId == itemId;
	}

	@Override
	public final int hashCode() {
		return (int) itemId;
	}
	
	public final Bitmap getCachedBitmap()
    {
        // When a new bitmap has been rendered, the one handed out earlier is released to the pool,
        // or recycled without a pool, before being replaced; when nothing changed, the same bitmap
        // is returned.
        if (drawingBitmap != cachedBitmap) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            	IKTDanmakuImageLoader.IKTDmBitmapPool pool = bitmapPool;
            	if (pool != null) {
            		pool.put(cachedBitmap);
            	} else {
                    cachedBitmap.recycle();
            	}
            }
            
            cachedBitmap = drawingBitmap;
        }
        
        return cachedBitmap;
    }
	
	private Bitmap obtainBitmap(int w, int h) {
		if (w <= 0 || h <= 0) {
			w = 1;
			h = 1;
		}
		
		Bitmap bitmap	= null;
		
        IKTDanmakuImageLoader.IKTDmBitmapPool pool = bitmapPool;
		if (pool != null) {
			// The pool may return null, in which case a fresh ARGB_8888 bitmap is created.
			bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
		}
		
		if (bitmap == null) {
			bitmap = BitmapUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		
		return bitmap;
	}
	
    public final void setScale(float scaleX, float scaleY) {
    	// Scale changes are ignored until prepared is set, and a new scale only shows after the
    	// next render that is not skipped.
    	if (!prepared) {
    		return;
    	}
    	
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
