/*
 * Streams a URL into a local file while reporting byte progress, and supports a cooperative cancel
 * flag. download() opens the connection and checks the reported length against zero and an
 * optional cap. copyStream then writes chunks through openOutputStream until the stream ends or
 * cancel() or release() sets the flag. The boolean result tells whether the full reported length
 * arrived without cancellation.
 */
package com.lanvenex.aiagent.base.net;

import android.util.Log;

import com.lanvenex.aiagent.base.utils.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {
    public interface ProgressListener {
        void onProgress(long downloadSofar, long total);
    }

    /**
     * Volatile so that cancel() from another thread is seen by the copy loop at its next chunk.
     */
    private volatile boolean cancelled;

    private String url;
    private String filePath;
    private ProgressListener listener;
    private int connectTimeout;
    private int readTimeout;
    /**
     * Upper bound on the reported content length; zero or a negative value means no limit.
     */
    private long maxLength;

    public DownloadTask(String url, String filePath, int connectTimeout, int readTimeout, long length, ProgressListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxLength = length;
        this.listener = listener;
    }

    /**
     * An existing directory or a read-only file fails early. When the file is missing its parent
     * directories are created, and the isDirectory check accepts a parent that already existed.
     */
    private FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && parent.mkdirs() == false && parent.isDirectory() == false) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    private long copyStream(InputStream input, File file, long total) throws IOException {
        // append is false, so any earlier content in the file is overwritten.
        FileOutputStream fos = openOutputStream(file, false);
        try {
            long count = 0;
            byte[] buffer = new byte[4096];
            int n;
            // Ends on cancel or when read returns -1 at end of stream; a cancel takes effect only
            // between chunks.
            while (cancelled == false && (n = input.read(buffer)) > 0) {
                fos.write(buffer, 0, n);
                count += n;
                // Read once into a local because release() may null the field from another thread
                // mid-loop.
                ProgressListener progressListener = listener;
                if (progressListener != null) {
                    progressListener.onProgress(count, total);
                }
            }
            return count;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(fos);
        }
    }


    public void cancel() {
        cancelled = true;
    }

    /**
     * Besides cancelling, drops the listener so that no further progress reaches it.
     */
    public void release() {
        cancelled = true;
        listener = null;
    }

    public boolean download() throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        InputStream input = connection.getInputStream();
        try {
            int totalLength = connection.getContentLength();

            if (DebugConfig.debugEnabled) {
                Log.d("Downloader", "copyUrlToFile url:" + url + " length:" + totalLength);
            }

            // A zero length is rejected before any output file is opened.
            if (totalLength == 0) {
                throw new IOException("content length is zero");
            }

            // Example: with maxLength 1000, a reported length of 1500 throws; with maxLength 0 the
            // check is skipped.
            if (maxLength > 0 && totalLength > maxLength) {
                throw new IOException("content length too big, limited:" + maxLength + " actual:" + totalLength);
            }

            long count = copyStream(input, new File(filePath), totalLength);
            // A cancelled copy, or one whose byte count differs from the reported length, returns
            // false instead of throwing.
            return cancelled == false && count == totalLength;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(input);
        }
    }
}
