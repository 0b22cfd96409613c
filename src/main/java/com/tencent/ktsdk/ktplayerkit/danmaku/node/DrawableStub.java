/*
 * Records where a drawable comes from (a resource id, bitmap, nine-patch, circle-cropped bitmap or
 * ready default drawable) and builds it on request. createDrawable sets loaded, which DrawableNode
 * checks so it does not build the drawable again.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.ktsdk.ktplayerkit.danmaku.drawable.CircleBitmapDrawable;

public class DrawableStub
{

    protected Context context;
    protected Drawable defaultDrawable;
    protected Integer borderColor;
    protected int borderWidth;
    protected Bitmap bitmap;
    protected NinePatch ninePatch;
    protected int resId;
    protected Type type;
    
    protected boolean loaded;

    public boolean isLoaded() {
    	return loaded;
    }
    
    public Drawable createDrawable() {
        // Set before the switch, so even a null result counts as loaded and is not retried unless
        // a subclass resets the flag.
        loaded	= true;   
        // type must be set before this call; a switch on a null enum throws NullPointerException.
        switch (type) {
        case Resource: {
        	if (context != null) {
        		return context.getResources().getDrawable(resId);
        	}
        	break;
        }
        case Bitmap: {
        	if (bitmap != null) {
                return new BitmapDrawable(bitmap);
        	}
        	break;
        }
        case NinePatch: {
        	if (ninePatch != null) {
        		return new NinePatchDrawable(ninePatch);
        	}
        	break;
        }
        case Circle: {
        	if (bitmap != null) {
        		return new CircleBitmapDrawable(bitmap, borderColor, borderWidth);
        	}
        	break;
        }
        default:
        	// The Drawable type returns the ready-made defaultDrawable.
        	return defaultDrawable;
        }
        
		// A type whose source field is missing yields null.
		return null;
    }
    
    public enum Type
    {
    	Drawable, Resource, Bitmap, NinePatch, Circle
    }

}
