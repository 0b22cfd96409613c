/*
 * Extracts one zip archive on the shared IO pool into the directory that holds it. The outcome,
 * either the value from ZipUtils.unzip or an exception, is posted through
 * ThreadUtils.runOnMainThread to the Callback2 given at construction. A null callback is allowed
 * and drops the result. Each start call submits the same task again.
 */
package com.lanvenex.aiagent.base.io;

import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

import java.io.File;

/**
 * 异步解压文件, 解压到zip文件所在目录
 * 在主线程回调 onSuccess 或 onError
 */
public class ZipExtractor {

    private String zipPath;
    private Runnable task = new Runnable() {
        public void run() {
            // The suffix check is case-sensitive, so "a.ZIP" is rejected. A null zipPath throws a
            // NullPointerException here on the pool thread, outside the try block.
            if (!zipPath.endsWith(".zip")) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(new Exception("File is not a zip file: " + zipPath));
                        }
                    }
                });
                return;
            }

            try {
                File dir = new File(zipPath);

                // The extraction target is the archive's parent directory. A bare name with no
                // parent passes null as the target.
                String targetDirStr = dir.getParent();
                final String unzipped = ZipUtils.unzip(zipPath, targetDirStr);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(unzipped);
                        }
                    }
                });
            } catch (final Exception e) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        }
    };
    private Callback2 callback;

    public interface Callback2 {
        void onSuccess(String targetFile);

        void onError(Exception exception);
    }

    /**
     * @param zipPath   被解压的zip文件全路径
     */
    public ZipExtractor(String zipPath, Callback2 callback) {
        this.zipPath = zipPath;
        this.callback = callback;
    }

    public void start() {
        ThreadPools.executeOnIoPool(task);
    }
}
