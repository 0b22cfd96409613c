/*
 * Draws one drawable inside the node's box, either stretched (FIT_XY) or scaled to fit and
 * centered (FIT_CENTER). The drawable is given directly or created from a DrawableStub when first
 * needed, and until a size is set, width and height report the drawable's intrinsic size.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawableNode extends DrawNode {
	
	public final static int FIT_CENTER = 0;
	public final static int FIT_XY = 1;

	private Drawable drawable;
    private DrawableStub stub;
    private Rect bounds = new Rect();
    int fitMode = FIT_CENTER;

    private Drawable loadDrawable() {
    	// The stub is asked again whenever it reports not loaded; ImageStub.setDrawable resets
    	// that flag, so a downloaded image replaces the earlier drawable on the next draw or size
    	// query.
    	if (stub != null && !stub.isLoaded()) {
    		drawable = stub.createDrawable();
    		if (drawable != null) {
    			drawable.setAlpha(alpha);
    		}
    	}
    	
    	return drawable;
    }
    
    public DrawableNode(Drawable drawable) {
        this.drawable = drawable;
        if (this.drawable != null) {
        	this.drawable.setAlpha(alpha);
        }
    }
    
    public DrawableNode(DrawableStub stub) {
    	this.stub	= stub;
    }

    public final void refreshStub()
    {
        // Only an ImageStub starts a download; other stubs do nothing here.
        if (stub instanceof ImageStub) {
            ((ImageStub) stub).loadImage();
        }
        
    }
    
    @Override
    public final void draw(Canvas canvas) {
        Drawable bitmapDrawable = loadDrawable();
        if (bitmapDrawable == null) {
        	return;
        }

        int count = canvas.save();
        Rect dst = bounds;
        int width = getWidth();
        int height = getHeight();

        int mode = fitMode;
        int bWidth = bitmapDrawable.getIntrinsicWidth();
        int bHeight = bitmapDrawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report zero or less and are stretched to fill the
        // box.
        if (bWidth <= 0 || bHeight <= 0) {
        	mode = FIT_XY;
        }
        
        switch (mode) {
        case FIT_XY: {		// STRETCH
            dst.set(0, 0, width, height);
            break;
        }
        default: {
        	// Fit-center scaling, e.g. a 100x50 box and a 40x40 drawable give scale 1.25, size
        	// 50x50, left 25 and top 0.
        	float scaleX = width / (float) bWidth;
        	float scaleY = height / (float) bHeight;
        	float scale = Math.min(scaleX, scaleY);
        	int sw	= (int) (bWidth * scale);
        	int sh	= (int) (bHeight * scale);
        	int sl	= (width - sw) / 2;
        	int st	= (height - sh) / 2;
        	dst.left = sl;
        	dst.top = st;
        	dst.right = sl + sw;
        	dst.bottom = st + sh;
        	break;
        }
        }
        
        // This draw does not translate the canvas; the node's offset is added to the bounds,
        // inside any translation from parent nodes.
        dst.offset(offsetX, offsetY);
        bitmapDrawable.setBounds(dst);
        bitmapDrawable.draw(canvas);
        canvas.restoreToCount(count);
    }
    
	@Override
	public final int getWidth() {
		// A width of 0 means no size has been set, so the intrinsic size is reported.
		if (super.getWidth() == 0) {
			Drawable bitmapDrawable = loadDrawable();
			
			if (bitmapDrawable != null) {
				return bitmapDrawable.getIntrinsicWidth();
			}
			
		}
		
		return super.getWidth();
	}

	@Override
	public final int getHeight() {
		if (super.getHeight() == 0) {
			Drawable bitmapDrawable = loadDrawable();
			
			if (bitmapDrawable != null) {
				return bitmapDrawable.getIntrinsicHeight();
			}
			
		}
		
		return super.getHeight();
	}
   
}
