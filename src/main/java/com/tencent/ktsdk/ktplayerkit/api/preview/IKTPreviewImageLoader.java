package com.tencent.ktsdk.ktplayerkit.api.preview;

import android.widget.ImageView;

/**
 * Shows a thumbnail's tile in an ImageView.
 */
public interface IKTPreviewImageLoader {
    void loadImage(KTPreviewItem item, ImageView imageView);
}
