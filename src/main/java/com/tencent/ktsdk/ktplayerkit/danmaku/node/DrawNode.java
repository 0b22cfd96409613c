/*
 * Base of the danmaku node tree: each node keeps an offset and size, and draw moves the canvas by
 * the offset and then draws the children in the order they were added. Subclasses replace draw and
 * the size getters to paint their own content.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.graphics.Canvas;

import java.util.ArrayList;

public class DrawNode
{
    protected int width;
    protected int height;
    /**
     * Fully opaque by default; DrawableNode applies it to the drawables it creates.
     */
    int alpha = 0xff;
    int offsetX;
    int offsetY;

    private ArrayList<DrawNode> children = new ArrayList<>();

    public void draw(Canvas canvas) {
    	int count = canvas.save();
        // Translations nest, so each child's offset is relative to its parent; restoreToCount
        // undoes them.
        canvas.translate(offsetX, offsetY);

        for (DrawNode node : children) {
            node.draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    public final void setOffset(int x, int y) {
        offsetX	= x;
        offsetY	= y;
    }

    public final void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    
    public final void addChild(DrawNode node) {
        children.add(node);
    }

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
