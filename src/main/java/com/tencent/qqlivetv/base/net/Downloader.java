/*
 * Copies the resource at a URL into a local file, enforcing an optional size cap and reporting
 * progress as bytes arrive. A caller constructs it with the URL, target path, timeouts in
 * milliseconds, cap and listener, then calls download. download checks the advertised length,
 * hands the stream to copyStream, and judges success by comparing the bytes written with that
 * length. The volatile cancelled flag is read on each loop pass.
 */
package com.tencent.qqlivetv.base.net;

import android.util.Log;

import com.tencent.qqlivetv.base.utils.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class Downloader {

    private String url;
    private String filePath;
    private ProgressListener listener;
    private int connectTimeout;
    private int readTimeout;
    private long maxLength;
    private volatile boolean cancelled;

    public interface ProgressListener {
        void onProgress(long length, long contentLength);
    }

    public Downloader(String url, String filePath, int connectTimeout, int readTimeout, long maxLength,
                      ProgressListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    /**
     * Overwrites the destination file. The loop ends at end of stream or when cancelled, and throws
     * when a positive maxLength would be passed. The
     * listener gets the running total after each chunk of up to 4096 bytes.
     */
    private long copyStream(final InputStream input, File destination, long contentLength) throws IOException {
        long count = 0;
        FileOutputStream output = openOutputStream(destination, false);

        try {
            byte[] buffer = new byte[4096];

            int n;
            // read returns -1 at end of stream, which ends the loop. A partial file is left behind
            // when the loop stops early or throws.
            while (!cancelled && 0 < (n = input.read(buffer))) {
                // Checked before writing, so the file never exceeds the cap. Example: maxLength
                // 10000, count 8192 and n 4096 give 12288, so it throws with 8192 bytes written. A
                // maxLength of 0 or less disables the check.
                if (0 < maxLength && maxLength < count + n) {
                    throw new IOException("content length too big, limited:" + maxLength);
                }
                output.write(buffer, 0, n);
                count += n;
                if (listener != null) {
                    listener.onProgress(count, contentLength);
                }
            }
        } finally {
            IOUtils.closeQuietly(output);
        }

        return count;
    }

    private FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                // mkdirs returns false when the directory already exists, so isDirectory decides
                // whether that is really an error.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }

        return new FileOutputStream(file, append);
    }

    public boolean download() throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        InputStream input = urlConnection.getInputStream();
        try {
            // getContentLength returns -1 when the server gives no length. The cap pre-check then
            // passes, and the result is false because the written count can never equal -1.
            long contentLength = urlConnection.getContentLength();
            if (DebugConfig.DEBUG) {
                Log.d("Downloader", "copyUrlToFile url:" + url + " length:" + contentLength);
            }

            if (contentLength == 0) {
                throw new IOException("content length is zero");
            }

            if (0 < maxLength && maxLength < contentLength) {
                throw new IOException("content length too big, limited:" + maxLength + " actual:" + contentLength);
            }

            File file = new File(filePath);
            long length = copyStream(input, file, contentLength);

            // Example: contentLength 5000 with 5000 bytes copied gives true; a short body or a
            // cancel gives false.
            return !cancelled && length == contentLength;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }
}
