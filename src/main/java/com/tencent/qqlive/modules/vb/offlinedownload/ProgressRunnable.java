/*
 * Immutable task holding one progress event's values and the wrapper that will deliver them.
 * DownloadListenerWrapper posts it to its main-thread Handler, and run forwards the fields
 * unchanged to the static dispatch method.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

public final class ProgressRunnable implements Runnable {
    public final DownloadListenerWrapper wrapper;
    public final String vid;
    public final String format;
    public final long progress;
    public final int normalSpeed;
    public final int accelerateSpeed;
    public final long fileSize;
    public final String globalId;
    public final long playableDuration;

    public ProgressRunnable(DownloadListenerWrapper downloadListenerWrapper, String vid, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long playableDuration) {
        this.wrapper = downloadListenerWrapper;
        this.vid = vid;
        this.format = format;
        this.progress = progress;
        this.normalSpeed = normalSpeed;
        this.accelerateSpeed = accelerateSpeed;
        this.fileSize = fileSize;
        this.globalId = globalId;
        this.playableDuration = playableDuration;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes the task, which is the main thread when the wrapper
        // posts it, and calls the wrapper's listeners directly with the stored values.
        DownloadListenerWrapper.dispatchDownloadProgress(this.wrapper, this.vid, this.format, this.progress, this.normalSpeed, this.accelerateSpeed, this.fileSize, this.globalId, this.playableDuration);
    }
}
