/*
 * Empty interface; ViewFrameImageView keeps one instance through setListener.
 */
package com.tencent.qqlive.viewframe.view;

public interface ImageLoadListener {
}
