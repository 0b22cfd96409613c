/*
 * Supplies, for each preview item index, the page image URL and the tile's pixel rectangle within
 * that image.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.graphics.Rect;

public interface PreviewTileSource {
    Rect getTileRect(int index);

    String getTileUrl(int index);
}
