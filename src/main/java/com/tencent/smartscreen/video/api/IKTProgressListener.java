/*
 * Receives progress updates as a single int named percent.
 */
package com.tencent.smartscreen.video.api;

/**
 * 进度
 */
public interface IKTProgressListener {
    void onProgress(int percent);
}
