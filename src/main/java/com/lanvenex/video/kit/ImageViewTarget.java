/*
 * Sends setBackground to the ImageView's image drawable rather than its view background, while
 * tags still go through ViewTarget.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget extends ViewTarget{

    private final ImageView imageView;

    public ImageViewTarget(ImageView view) {
        super(view);
        this.imageView = view;
    }

    @Override
    public void setBackground(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
