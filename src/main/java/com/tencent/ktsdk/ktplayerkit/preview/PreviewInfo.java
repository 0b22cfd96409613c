/*
 * Holds the parsed sprite-sheet description for one video's previews and derives paging, validity
 * and time positions from it. The tile source created with each instance reads these public fields
 * when called, so changes made after construction show up in tile lookups.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.text.TextUtils;

public final class PreviewInfo {
    public int columns;// @ 列
    public int rows;// @ 行
    public String fileName;// @ 子文件名
    public String baseUrl;// @ base url
    public int totalFrames;// @ 总共多少帧
    public int frameInterval;// @ 每帧的间隔
    public int tileWidth;// @ 每一格宽
    public int tileHeight;// @ 每一格高
    public String link;

    /**
     * tileSource 提供Tile的图片位置、缩略图Rect相关信息
     */
    final PreviewTileSource tileSource;

    {
        tileSource = new DefaultPreviewTileSource(this);
    }


    /**
     * 每页总共多少个缩略图
     */
    public final int getItemsPerPage() {
        return columns * rows;
    }

    /**
     * 判断Invalid条件
     */
    public final boolean isInvalid() {
        // frameInterval is not checked here; a non-positive interval just makes indexToVideoPos
        // return 0.
        return columns <= 0 || rows <= 0 || TextUtils.isEmpty(fileName) || TextUtils
            .isEmpty(baseUrl) || totalFrames <= 0 || tileWidth <= 0 || tileHeight <= 0;
    }

    /**
     * 转换Item索引到视频坐标
     */
    public final int indexToVideoPos(int index) {
        return frameInterval > 0 ? index * frameInterval : 0;
    }
}
