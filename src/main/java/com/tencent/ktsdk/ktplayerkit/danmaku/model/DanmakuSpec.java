/*
 * Holds the parsed style of one danmaku (type, colors, image stubs and drawable stubs). parseColor
 * turns a hex string into an ARGB int, and ItemHolder pairs a data item with an enabled flag and
 * two drawables.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.danmaku.node.DrawableStub;
import com.tencent.ktsdk.ktplayerkit.danmaku.node.ImageStub;

public final class DanmakuSpec
{
    public int type		= -1;
    public int[] colors	= null;
    public ImageStub imageStub		= null;
    public ImageStub altImageStub	= null;
    public DrawableStub backgroundStub	= null;
    public DrawableStub borderStub	= null;
    
    public static int parseColor(String str, int alpha, int defaultColor) {
    	// Null or empty input returns defaultColor, with its alpha byte replaced by alpha when
    	// alpha is positive.
    	if (TextUtils.isEmpty(str)) {
    		if (alpha > 0) {
    			defaultColor = (defaultColor & 0xffffff) | (alpha << 24);
    		}
    		return defaultColor;
    	}

        if (str.startsWith("0x")) {
        	str = str.substring(2);
        }
        
    	try {
    		// Parsing as a long lets eight-digit values above 0x7fffffff fit before they are
    		// narrowed to int.
    		defaultColor = (int) Long.parseLong(str, 16);
    		// Only six-digit RGB strings take the alpha; e.g. "FF0000" with alpha 128 gives
    		// 0x80FF0000, while "80FF0000" is used as parsed.
    		if (str.length() == 6 && alpha > 0) {
    			defaultColor = (defaultColor & 0xffffff) | (alpha << 24);
    		}
    	} catch (NumberFormatException e) {
    		// Unparseable text returns defaultColor as given, without the alpha applied.
    		e.printStackTrace();
    	}
		return defaultColor;
    }

    public static final class ItemHolder
    {
		public boolean enabled;
        public com.tencent.ktsdk.ktplayerkit.danmaku.data.DanmakuItem data;
        private Drawable firstDrawable;
        public Drawable secondDrawable;

        public ItemHolder (
        	com.tencent.ktsdk.ktplayerkit.danmaku.data.DanmakuItem data, boolean enabled, Drawable first, Drawable second)
        {
            this.data	= data;
            this.enabled = enabled;
            this.firstDrawable	= first;
            this.secondDrawable	= second;
        }
    }
    
}
