/*
 * Screen-side state for one danmaku on its track: position, speed, scale, paint alpha and the
 * bitmap taken from its DanmakuRenderer. Width and height are the bitmap size divided by the
 * scale, so positions stay in unscaled units while the bitmap holds scaled pixels. setScale also
 * passes the scale to the renderer for its next render. recycle gives both of the renderer's
 * bitmaps back to its pool, or recycles them, and drops this sprite's bitmap.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;

public final class DanmakuSprite
{
    public float positionX;
    public float progress;
    public float speed;
    public String text;
    public boolean scrolling;
    public DanmakuRenderer item;
    public float scaleX		= 1;
    public float scaleY		= 1;
    public Paint paint;
    public Bitmap bitmap;
    public int width;
    public int height;
    public float speedX;
    public float speedY;
    public boolean shadowed;

    public boolean drawn	= false;
    
    private int originX;
    private int originY;
    private float alphaValue;
    private boolean scaledFromBitmap;
    
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public DanmakuSprite(Bitmap bitmap)
    {
        paint = new Paint();
        this.bitmap	= bitmap;
        scaledFromBitmap	= true;
        
        // With a null bitmap, sizing and setAlpha are skipped, so width, height and alphaValue
        // stay 0 until a bitmap is set and updateSize runs.
        if (bitmap == null) {
        	return;
        }
        
        updateSize();
        setAlpha(1);
    }

    /**
     * item must be set; the renderer's bitmaps are released here, not only this sprite's
     * reference.
     */
    public final void recycle()
    {
        DanmakuRenderer renderer = item;
        Bitmap cached = renderer.cachedBitmap;
        if (cached != null) {
            if (!cached.isRecycled()) {
                IKTDanmakuImageLoader.IKTDmBitmapPool pool = renderer.bitmapPool;
                if (pool != null) {
                    pool.put(renderer.cachedBitmap);
                } else {
                    renderer.cachedBitmap.recycle();
                }
            }
            // When both fields point to the same bitmap, drawingBitmap is cleared here so the
            // block below does not release it a second time.
            if (renderer.drawingBitmap == renderer.cachedBitmap) {
                renderer.drawingBitmap = null;
            }
            renderer.cachedBitmap = null;
        }
        Bitmap drawing = renderer.drawingBitmap;
        if (drawing != null) {
            if (!drawing.isRecycled()) {
                IKTDanmakuImageLoader.IKTDmBitmapPool pool = renderer.bitmapPool;
                if (pool != null) {
                    pool.put(renderer.drawingBitmap);
                } else {
                    renderer.drawingBitmap.recycle();
                }
            }
            renderer.drawingBitmap = null;
        }
        bitmap	= null;
        drawn	= false;
    }

    public final boolean isPassed() {
        // True once the left edge moves past originX plus the width; e.g. origin 0 and width 120
        // passes at position 121.
        return positionX > originX + width;
    }

    public final void setAlpha(float a) {
        alphaValue	= a;
        // Maps 0..1 to paint alpha 0..255, truncating, e.g. 0.5 gives 127.
        paint.setAlpha((int) (a * 255f));
    }

    public final void setScale(float x, float y) {
        scaleX	= x;
        scaleY	= y;
        updateSize(); // update matching size
        if (item != null) {
	        item.setScale(scaleX, scaleY);
        }
    }

    public final void updateSize() {
        if (bitmap != null) {
            if(scaledFromBitmap){
                // The constructor always sets scaledFromBitmap, so a 300-pixel bitmap at scaleX
                // 1.5 yields width 200 in layout units.
                width	= (int) ((float) bitmap.getWidth() / scaleX);
                height	= (int) ((float) bitmap.getHeight() / scaleY);
            }else{
                width	= bitmap.getWidth();
                height	= bitmap.getHeight();
            }
        }
    }

}
