/*
 * Reports the ImageView scale type that a target wants applied.
 */
package com.lanvenex.video.kit;

import android.widget.ImageView;

public interface ScaleTypeProvider {
  ImageView.ScaleType getScaleType();
}
