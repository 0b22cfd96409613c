package com.tencent.ktsdk.ktplayerkit.api.preview;

import android.graphics.Rect;

/**
 * 预览缩略图: one thumbnail, the sprite image it is in, its tile there, its index and its time.
 */
public class KTPreviewItem {
    public final String url;
    public final Rect rect;
    public final int index;
    public final int startTime;

    public KTPreviewItem(String url, Rect rect, int index, int startTime) {
        this.url = url;
        this.rect = rect;
        this.index = index;
        this.startTime = startTime;
    }
}
