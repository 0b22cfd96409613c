/*
 * Loads sample-set descriptions from disk off the main thread and reports them back on the main
 * thread. scanOne reads the "sampleset_desc" file inside one folder, and scanBatch does the same
 * for each direct subfolder of a folder. Each loaded set is posted to onScanned. onComplete is
 * posted once at the end of every scan, even when nothing loaded, so listeners can treat it as the
 * finish signal.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import java.io.File;
import java.io.FileFilter;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;

public class SampleSetScanner {
    private static final String TAG = "SampleSetScanner";

    /**
     * Both methods are invoked on the main thread. onScanned is called at most once for scanOne
     * and any number of times for scanBatch.
     */
    public interface ScanListener {
        void onScanned(SampleSet sampleSet);

        void onComplete();
    }

    private static class ScanOneTask implements Runnable {
        private String path;
        private ScanListener listener;

        ScanOneTask(String path, ScanListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            SampleSet sampleSet = SampleSet.load(new File(path, "sampleset_desc").getPath());
            // When load yields null, onScanned is skipped but onComplete below is still posted.
            if (sampleSet != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            Logger2.info(TAG, "onScanned: " + sampleSet.toJsonString());
                            listener.onScanned(sampleSet);
                        }
                    }
                });

            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        Logger2.info(TAG, "onComplete");
                        listener.onComplete();
                    }
                }
            });
        }
    }

    private static class ScanBatchTask implements Runnable {
        private String path;
        private ScanListener listener;

        ScanBatchTask(String path, ScanListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            File file = new File(path);
            // Only directories are kept, so loose files next to the set folders are ignored.
            // listFiles returns null when the path is not a readable directory.
            File[] sampleSetFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname != null && pathname.isDirectory();
                }
            });

            // For a null or empty listing the loop is skipped and only onComplete is posted. For
            // example, a folder with subfolders A and B where only A has a loadable description
            // gives one onScanned for A, then onComplete.
            if (sampleSetFiles != null && sampleSetFiles.length > 0) {
                for (File sampleSetFile : sampleSetFiles) {
                    Logger2.info(TAG, "scan dir: " + sampleSetFile);
                    SampleSet sampleSet = SampleSet.load(
                            new File(sampleSetFile, "sampleset_desc").getPath());
                    if (sampleSet != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    Logger2.info(TAG, "onScanned: " + sampleSet.descFile);
                                    listener.onScanned(sampleSet);
                                }
                            }
                        });

                    }
                }
            }

            // Posted after every onScanned post of this scan, whether or not any set loaded.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        Logger2.info(TAG, "onComplete");
                        listener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Returns at once; the result arrives only through the listener.
     */
    public void scanOne(String path, ScanListener listener) {
        Logger2.info(TAG, "scanOne: " + path);
        ThreadPools.executeOnIoPool(new ScanOneTask(path, listener));
    }

    public void scanBatch(String path, ScanListener listener) {
        Logger2.info(TAG, "scanBatch: " + path);
        ThreadPools.executeOnIoPool(new ScanBatchTask(path, listener));
    }
}
