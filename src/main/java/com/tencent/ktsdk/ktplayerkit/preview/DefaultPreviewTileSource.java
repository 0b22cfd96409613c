/*
 * Maps a preview item index to one tile on a sprite-sheet page: the page number picks the image
 * URL, and the position within the page picks the pixel rectangle, both read from the shared
 * PreviewInfo.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.graphics.Rect;

/**
 * 默认的Tile获取的实现
 */
public final class DefaultPreviewTileSource implements PreviewTileSource {

    /**
     * Tile Source 内部需要Info的字段
     */
    private final PreviewInfo info;

    public DefaultPreviewTileSource(PreviewInfo info) {
        this.info = info;
    }

    /**
     * 获取每一个item的Tile位置
     */
    @Override
    public final Rect getTileRect(int index) {
        PreviewInfo previewInfo = info;
        // Tiles are laid out row by row; e.g. 3 columns, 2 rows, 160×90 tiles, index 10:
        // indexInPage 4, column 1, row 1, rect (160,90,320,180).
        final int indexInPage = index % previewInfo.getItemsPerPage();
        final int columns = previewInfo.columns;
        final int x = (indexInPage % columns) * previewInfo.tileWidth;
        final int y = (indexInPage / columns) * previewInfo.tileHeight;
        return new Rect(x, y, x + previewInfo.tileWidth, y + previewInfo.tileHeight);
    }

    /**
     * 获取每一个item的Tile的URL
     */
    @Override
    public final String getTileUrl(int index) {
        PreviewInfo previewInfo = info;
        // With the same layout, index 10 is on page 1, which is written as 2 in the URL because
        // page numbers there start at 1.
        final int page = index / previewInfo.getItemsPerPage();
        final String url = previewInfo.baseUrl +
                previewInfo.link +
                "." +
                previewInfo.fileName +
                "." +
                (page + 1) +
                ".jpg/0";
        return url;
    }
}
