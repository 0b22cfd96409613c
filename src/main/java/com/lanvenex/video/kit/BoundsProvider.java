/*
 * Extends a tagged background target with a bounds rectangle.
 */
package com.lanvenex.video.kit;

import android.graphics.Rect;

public interface BoundsProvider extends TaggedBackgroundTarget {
    Rect getBounds();
}
