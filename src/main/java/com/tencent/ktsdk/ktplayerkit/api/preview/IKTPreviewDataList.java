package com.tencent.ktsdk.ktplayerkit.api.preview;

/**
 * 预览缩略图列表: the thumbnails a sprite description gives, by index or by video position.
 */
public interface IKTPreviewDataList {
    int convertIndex2VideoPos(int index);

    int convertVideoPos2Index(int pos);

    KTPreviewItem getItemByIndex(int index);

    KTPreviewItem getItemByVideoPos(int pos);

    boolean isDataValid();

    int totalItemCount(int totalDuration);
}
