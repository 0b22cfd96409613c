/*
 * Runs a DownloadTask on the IO pool and turns its outcome into DownloadCallback events handed to
 * ThreadUtils.post. start() submits a DownloadRunnable, which guards on the running flag, posts
 * onStart and downloads with fixed timeouts. It then posts onComplete, onCancel or onError. stop()
 * cancels the current task, and destroy() also detaches the callback so that later posts find it
 * null. Two static helpers derive a destination path and file name from a URL.
 */
package com.lanvenex.aiagent.base.net;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

import java.io.File;

public class FileDownloader {
    private static final String TAG = "FileDownloader";

    public interface DownloadCallback {
        void onComplete(String url, String path);

        void onError(String url, Exception e);

        void onCancel(String url);

        void onProgress(String url, int percent);

        void onStart(String url);
    }

    private String url;
    private String destPath;
    /**
     * Cleared by destroy(). Each posted runnable checks it when it runs, so events queued before
     * destroy() are dropped.
     */
    private DownloadCallback callback;
    private volatile boolean running;
    /**
     * Volatile because stop() and destroy() read it on the caller's thread while the pool thread
     * replaces it.
     */
    private volatile DownloadTask downloader;

    /**
     * Turns byte counts into whole percents and forwards only changes, so a large file yields
     * roughly 101 calls instead of one per 4096-byte chunk.
     */
    private static class ProgressCallbackAdapter implements DownloadTask.ProgressListener {
        /**
         * Starting at -1 makes sure the first 0% is forwarded.
         */
        private int lastPercent = -1;
        private String url;
        private DownloadCallback callback;

        ProgressCallbackAdapter(String url, DownloadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onProgress(long downloadSofar, final long total) {
            final DownloadCallback cb = callback;
            if (cb == null) {
                return;
            }
            // Long arithmetic avoids overflow on big files. Example: 512 of 2048 bytes gives 51200
            // / 2048 = 25.
            final int percent = (int) ((downloadSofar * (long) 100) / total);
            if (percent == lastPercent) {
                return;
            }

            // Updated before posting, so a repeated percent is dropped even if the earlier post
            // has not run yet.
            lastPercent = percent;

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(TAG, "onProgressUpdate: " + percent);
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(url, percent);

                        }
                    });
                }
            });
        }
    }

    private class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            Logger2.info(TAG, "DownloadRunnable start");

            // The check and the set happen under the object lock, so two submitted runnables
            // cannot both pass; the second one just logs and returns.
            synchronized (FileDownloader.this) {
                if (running) {
                    Logger2.info(TAG, "DownloadRunnable has been running");
                    return;
                }

                running = true;
            }

            // Releases a task left over from an earlier run, so its listener is detached before a
            // new task is made.
            if (downloader != null) {
                downloader.release();
            }

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        Logger2.info(TAG, "onStart");
                        callback.onStart(url);
                    }
                }
            });

            try {

                ProgressCallbackAdapter adapter = new ProgressCallbackAdapter(url, callback);
                // Uses 10000 ms connect and read timeouts; a maxLength of 0 disables the size cap.
                downloader = new DownloadTask(url, destPath, 10000, 10000, 0, adapter);
                final boolean completed = downloader.download();
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // false covers both a stop() and a byte count that differs from the
                            // reported length; both are reported as onCancel.
                            if (completed) {
                                Logger2.info(TAG, "onComplete");
                                callback.onComplete(url, destPath);
                            } else {
                                Logger2.info(TAG, "onCancel");
                                callback.onCancel(url);
                            }
                        }
                    }
                });
            } catch (final Exception ex) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            Logger2.info(TAG, "onError: " + ex);
                            callback.onError(url, ex);
                        }
                    }
                });
            } finally {
                // Runs on every path, so the flag drops and a later start() can run again.
                if (downloader != null) {
                    downloader.release();
                    downloader = null;
                }
                running = false;
            }
            Logger2.info(TAG, "DownloadRunnable end");
        }
    }

    public FileDownloader(String url, String destPath, DownloadCallback callback) {
        this.url = url;
        this.destPath = destPath;
        this.callback = callback;
    }

    /**
     * Example: if downloadsDir/a.tar.gz already exists, the result is
     * downloadsDir/a.tar-<stamp>.gz, and a name without a dot gets the stamp at the end. The
     * stamped path itself is not checked for existence.
     */
    public static String resolveTargetPath(String downloadsDir, String url) {
        String fileName = fileNameFromUrl(url);
        String filePath = downloadsDir + "/" + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            // 重复文件名，生成一个新文件名

            int pos = fileName.lastIndexOf(".");
            if (pos < 0) {
                // 无扩展名时追加到末尾
                pos = fileName.length();
            }
            String stamp = TimeUtils.getCurrentTimeString();

            String uniqueName = fileName.substring(0, pos) + "-" + stamp + fileName.substring(pos);
            filePath = downloadsDir + "/" + uniqueName;
        }
        return filePath;
    }

    public static String fileNameFromUrl(String url) {

        String fileName;
        int pos = url.lastIndexOf("/");
        if (pos >= 0 && pos < url.length()) {
            fileName = url.substring(pos + 1);
        } else {
            fileName = "";
        }

        if (TextUtils.isEmpty(fileName)) {
            return "" + System.currentTimeMillis();
        } else {
            return fileName;
        }
    }

    /**
     * Unlike stop(), also detaches the task's listener and the callback, so no further events are
     * delivered.
     */
    public void destroy() {
        Logger2.info(TAG, "destroy");
        if (downloader != null) {
            downloader.release();
        }
        callback = null;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        Logger2.info(TAG, "start");
        ThreadPools.getIoPool().submit(new DownloadRunnable());
    }

    /**
     * Only sets the task's cancel flag. The copy loop ends at its next chunk, and onCancel follows
     * if a callback is still set.
     */
    public void stop() {
        Logger2.info(TAG, "stop");
        if (downloader != null) {
            downloader.cancel();
        }
    }


}
