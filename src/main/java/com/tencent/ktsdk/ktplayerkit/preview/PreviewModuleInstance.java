/*
 * Factory that exposes the preview package through its public interfaces: it wraps a caller's
 * bitmap loader in a PreviewImageLoader and builds a PreviewDataList from raw descriptor data. It
 * keeps no state, and its private constructor keeps other classes from creating it with new.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewDataList;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.imageloader.IKTImageLoader;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;

public class PreviewModuleInstance implements IKTPreviewImageModule, IPlayerKitModule {

    private PreviewModuleInstance() {

    }

    @Override
    public IKTPreviewImageLoader createImageLoader(IKTImageLoader imageLoader) {
        return new PreviewImageLoader(imageLoader);
    }

    @Override
    public IKTPreviewDataList createPreviewDataList(String previewData, String lnk, int plType) {
        return new PreviewDataList(previewData, lnk, plType);
    }
}
