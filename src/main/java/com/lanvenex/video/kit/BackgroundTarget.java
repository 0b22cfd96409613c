/*
 * Lets anything accept a Drawable as its background.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;

public interface BackgroundTarget {
    void setBackground(Drawable drawable);
}
