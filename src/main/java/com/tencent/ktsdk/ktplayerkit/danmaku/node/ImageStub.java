/*
 * A DrawableStub whose image arrives asynchronously. loadImage asks the shared danmaku image
 * loader for the url, stores the result through setDrawable and notifies the listener. setDrawable
 * resets loaded, so a DrawableNode holding this stub picks up the new drawable on its next draw,
 * and NodeDirtyListener marks the layout node dirty so the bitmap is redrawn. Until the download
 * arrives, createDrawable builds a drawable from a raw bitmap if one was given. createDrawable,
 * setDrawable and isLoaded are synchronized on the stub, so the loaded flag and drawable are read
 * and written under the same lock.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.DanmakuLoaders;
import com.tencent.ktsdk.ktplayerkit.danmaku.drawable.CircleBitmapDrawable;

public final class ImageStub extends DrawableStub
{

    private Bitmap rawBitmap;
    private String url;
    private Drawable cachedDrawable;
	public ImageCallback listener;
    
    public interface ImageCallback
    {
        void onImageReady(Drawable drawable);
    }
    
    public final void setBitmapSource(String url, Bitmap bitmap)
    {
    	this.url	= url;
        type		= Type.Bitmap;
        rawBitmap	= bitmap;
    }
    
    public final void setCircleUrl(String url)
    {
        this.url	= url;
        type		= Type.Circle;
        // No raw bitmap is kept, so nothing is drawn until the circle image is downloaded.
        rawBitmap	= null;
    }

    public final synchronized void setDrawable(Drawable drawable)
    {
        // Null is ignored; a failed load goes through the listener instead.
        if (drawable != null) {
            cachedDrawable	= drawable;
            rawBitmap		= null;
            // Clearing loaded makes DrawableNode call createDrawable again and take the new
            // drawable.
            loaded			= false;
        }
    }

    @Override
    public final synchronized Drawable createDrawable()
    {
       loaded = true;
       Drawable drawable = cachedDrawable;
       // A downloaded drawable takes precedence over any raw bitmap.
       if (drawable != null) {
           return drawable;
       }
       if (rawBitmap != null) {
           switch (type) {
           case Circle: {
        	   drawable = new CircleBitmapDrawable(this.rawBitmap, borderColor, borderWidth);
                break;
           }
           case Bitmap: {
        	   drawable = new BitmapDrawable(rawBitmap);
        	   break;
           }
           default:
        	   break;
           }
       }
       
       return drawable;
    }
    
    public final void loadImage() {
        IKTDanmakuImageLoader imgDownloader = DanmakuLoaders.getImageLoader();
        IKTDanmakuImageLoader.KTDmImgOption option = new IKTDanmakuImageLoader.KTDmImgOption();
        // Asks the loader for a circle-cropped image when the stub is a Circle type.
        option.setCircle(this.type == Type.Circle);
        imgDownloader.load(url, option, new IKTDanmakuImageLoader.KTDmImgRequestListener() {

            @Override
            public void onLoadSuccess(Drawable resource) {
                setDrawable(resource);
                if (listener != null) {
                    listener.onImageReady(resource);
                }
            }

            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    // Failure is reported as null, which NodeDirtyListener ignores.
                    listener.onImageReady(null);
                }
            }
        });
    }

    @Override
    public final synchronized boolean isLoaded()
    {
        return super.isLoaded();
    }

}
