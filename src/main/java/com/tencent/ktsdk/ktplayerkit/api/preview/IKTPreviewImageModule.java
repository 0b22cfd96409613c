package com.tencent.ktsdk.ktplayerkit.api.preview;

import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTImageLoader;

/**
 * 预览图模块: builds thumbnail lists from sprite descriptions and tile loaders over the host's
 * image loader.
 */
public interface IKTPreviewImageModule {
    IKTPreviewImageLoader createImageLoader(IKTImageLoader imageLoader);

    IKTPreviewDataList createPreviewDataList(String previewData, String lnk, int plType);
}
