/*
 * Handle returned by IKTImageLoader.loadBitmap; cancel() cancels that load.
 */
package com.tencent.ktsdk.ktplayerkit.api.preview.imageloader;

public interface IKTDisposable {
    void cancel();
}
