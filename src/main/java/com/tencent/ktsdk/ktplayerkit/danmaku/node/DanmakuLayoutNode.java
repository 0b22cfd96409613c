/*
 * Builds and positions the node tree for one danmaku: an optional rounded background, an icon,
 * left, right and bottom image nodes, and the text. Children draw in the order they are added, so
 * the background is painted first and the text last. Sizes come from the DanmakuConfig.
 * lineSpacing sets line height and corner radius, trackWidth replaces the line height when
 * flipped, maxWidth sizes the icon, maxRows sizes the bottom badge, textAlphaMin is the horizontal
 * padding and offset spaces the right node. layout walks left to right adding to offsetX, and the
 * final offsetX becomes this node's width. setStyle lays out again and marks the node dirty so the
 * renderer draws a new bitmap.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuConfig;

public final class DanmakuLayoutNode extends DrawNode {

    private boolean flipped;
    private DrawableNode backgroundNode;
    private DrawableNode iconNode;
    private TextNode textNode;
    public DrawableNode leftNode;
    public DrawableNode rightNode;
    public DrawableNode bottomNode;
    private DanmakuConfig style;
    public volatile boolean dirty;

    public DanmakuLayoutNode(int[] background, DrawableStub leftDrawable, DrawableStub rightDrawable,
            DrawableStub bottomDrawable, String text, boolean flipped, int textColor,
            DanmakuConfig config, DrawableStub iconDrawable) {
        
        int densityDpi = ((KitContext) null).getInstance().context.getResources().getDisplayMetrics().densityDpi;
        
        this.flipped = flipped;
        this.style = config;
        
        if (background != null && background.length != 0) {
            // Corner radius is two thirds of the line spacing, e.g. 30 gives 20.
            int radius = style.lineSpacing * 2 / 3;
            GradientDrawable gd = new GradientDrawable();
            // Two colors on a flipped item become a left-to-right gradient on API 16 and up, or
            // one colour averaged per channel below that, e.g. reds 200 and 100 give 150;
            // otherwise only the first colour is used.
            if (this.flipped && background.length == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gd.setColors(background);
                } else {
                    int r = (Color.red(background[0]) + Color.red(background[1])) / 2;
                    int g = (Color.green(background[0]) + Color.green(background[1])) / 2;
                    int b = (Color.blue(background[0]) + Color.blue(background[1])) / 2;
                    int a = (Color.alpha(background[0]) + Color.alpha(background[1])) / 2;
                    gd.setColor(Color.argb(a, r, g, b));
                }
            } else {
                gd.setColor(background[0]);
            }
            gd.setCornerRadius(radius);
            backgroundNode = new DrawableNode(gd);
            addChild(backgroundNode);
        }
        
        int textSize = resolveTextSize();

        if (iconDrawable != null) {
            iconNode	= new DrawableNode(iconDrawable);
            iconNode.fitMode = DrawableNode.FIT_XY;
            addChild(iconNode);
        }
        
        if (leftDrawable != null) {
            leftNode = new DrawableNode(leftDrawable);
            addChild(leftNode);
        }

        if (rightDrawable != null) {
            rightNode  = new DrawableNode(rightDrawable);
            addChild(rightNode);
        }

        if (bottomDrawable != null) {
            bottomNode = new DrawableNode(bottomDrawable);
            addChild(bottomNode);
        }

        // The outline flag is true when a background exists; TextNode draws its black stroke only
        // when the flag is false.
        textNode = new TextNode(text, textSize, textColor, backgroundNode != null);
        addChild(textNode);

        // Laid out at construction so sizes are available before the first render.
        layout();
    }
    
    private int resolveTextSize(){
        // Text on a background uses baseFontSize; other text uses fontSize.
        return backgroundNode != null ? style.baseFontSize : style.fontSize;
    }

    public final void setStyle(DanmakuConfig config) {
        // Compares by reference, so passing the same config object after changing its fields does
        // not lay out again.
        if (style != config) {
            style = config;
            layout();
            dirty	= true;
        }
    }
    
    public final void layout() {
        
        int height = style.lineSpacing;
        int iconSize = style.maxWidth;
        int viewHeight;
        // Flipped items use trackWidth as line height, and take the icon size as view height when
        // an icon exists.
        if (flipped) {
            height	= style.trackWidth;
            if (iconNode != null) {
            	viewHeight	= iconSize;
            } else {
            	viewHeight	= height;
            }
        } else {
            viewHeight	= height;
        }
        
        int bottomNodeWidth = style.maxRows;
        // Places the bottom badge near the bottom-right of the line box; e.g. height 30 and badge
        // size 12 give x 30-6-1 = 23 and y 18.
        int bndr_x	= height - bottomNodeWidth / 2 - 1;
        int bndr_y	= height - bottomNodeWidth;
        int offset	= style.offset;
        
        int hPadding	= style.textAlphaMin;
        int textSize	= resolveTextSize();
        // setTextSize measures again, so the text's width and height below match the current size.
        textNode.setTextSize(textSize);
        
        // background and right node always use the unflipped line height
        int lineHeight = style.lineSpacing;
        
        // textY
        int textY = (viewHeight - textNode.getHeight()) / 2;
        
        int offsetX = 0;
        int backgroundX = 0;
        
        if (iconNode != null) {
        	iconNode.setOffset(offsetX, 0);
        	iconNode.setSize(iconSize, iconSize);
            // An icon larger than the line pushes the background and later nodes right by half the
            // difference, e.g. icon 40 and height 30 give 5; leftNode also uses this as its top
            // offset.
            backgroundX = (iconSize - height) / 2;
            offsetX += backgroundX;
            
        }
        
        if (leftNode != null) {
            leftNode.setOffset(offsetX, backgroundX);
            leftNode.setSize(height, height);
            offsetX += leftNode.getWidth() + hPadding;
            
        } else if (backgroundNode != null) {
        	// Without a left node, a background still reserves padding plus one line height of
        	// blank space on the left.
        	offsetX = offsetX + hPadding + height;
        }
        
        // bottomNode layout
        if (bottomNode != null) {
            bottomNode.setSize(bottomNodeWidth, bottomNodeWidth);
            bottomNode.setOffset(bndr_x, bndr_y);
        }
        
        textNode.setOffset(offsetX, textY);
        offsetX += textNode.getWidth();
        
        // right node layout
        if (rightNode != null && rightNode.getHeight() != 0) {
        	offsetX += offset;
            float rightRatio = lineHeight / (float) rightNode.getHeight();
            int rnw	= (int) (rightNode.getWidth() * rightRatio);
            int rnh	= lineHeight;
            rightNode.setSize(rnw, rnh);
            int rw	= (viewHeight - rightNode.getHeight()) / 2;
            rightNode.setOffset(offsetX, rw);
            offsetX += rightNode.getWidth();
            
        } else if (backgroundNode != null) {
        	// Without a right node, a background gets half a line height of trailing space.
        	int mLenH	= lineHeight / 2;
            offsetX = offsetX + mLenH;
        }
        
        setOffset(0, 0);
        // The accumulated offsetX is the total width that renderBitmap uses for the bitmap.
        setSize(offsetX, viewHeight);
        
        if (backgroundNode != null) {
            // The background spans from backgroundX to the right end and is centered vertically at
            // line height.
            backgroundNode.setSize(offsetX - backgroundX, lineHeight);
            backgroundNode.setOffset(backgroundX, (viewHeight - lineHeight) / 2);
        }
    }
    
}
