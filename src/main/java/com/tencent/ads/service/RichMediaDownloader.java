/*
 * Downloads a zip file for a rich-media URL on a background pool and unpacks it into a cache
 * folder. The folder is named through RichMediaCache by the MD5 of the URL. download queues a
 * DownloadTask on a static cached thread pool that is shared across calls. Access to the pool is
 * guarded by locking on the singleton, and a new pool is created after shutdownExecutor. The task
 * checks the network rule (Wi-Fi, or mobile downloads allowed), fetches the body into a temp file,
 * renames it to the zip path, extracts it into a freshly cleared folder, and then deletes the zip.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.ads.utility.RichMediaCache;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 富媒体下载器, 下载zip, 并解压,缓存
 */
public class RichMediaDownloader {

    /**
     * Created eagerly, so it also serves as the lock object for the executor field.
     */
    private final static RichMediaDownloader instance = new RichMediaDownloader();
    /**
     * Static and replaced lazily: download creates a new pool whenever the field is null or the
     * previous pool was shut down.
     */
    private static ExecutorService executor;

    public static RichMediaDownloader getInstance() {
        return instance;
    }

    public void shutdownExecutor() {
        // shutdown lets tasks already queued finish; only new submissions are refused until the
        // next download makes a new pool.
        synchronized (instance) {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
    }

    public void download(String url) {

        // Holding the lock while checking and submitting stops a concurrent shutdownExecutor from
        // shutting the pool down between the check and execute.
        synchronized (instance) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newCachedThreadPool();
            }

            try {
                // Runs on the caller's thread before each task is queued. If it throws, execute is
                // skipped and that URL is not downloaded in this call.
                RichMediaCache.removeOldestOrder();
                executor.execute(new DownloadTask(url));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    static class DownloadTask implements Runnable {
        private String url;
        private String urlMd5;

        public DownloadTask(String url) {
            this.url = url;
            // The hash is taken at construction even for a URL that run will later reject; every
            // cache path for this task derives from it.
            this.urlMd5 = Utils.toMd5(url);
        }

        @Override
        public void run() {
            // Empty or non-HTTP URLs end the task before any network or file work.
            if (TextUtils.isEmpty(url) || !Utils.isHttpUrl(url)) {
                return;
            }

            // Without Wi-Fi, a download proceeds only when AdConfig allows mobile-network
            // downloads; the same rule is checked again during the copy.
            if (!DeviceUtils.isWifiConnected() && !AdConfig
                    .getInstance().isMobileNetworkDownloadEnabled()) {
                return;
            }

            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                connection = com.tencent.adcore.network.ConnectionFactory.openConnection(url);
                connection.setRequestMethod("GET");
                // Only a connect timeout of 10 s is set here; non-2xx responses fall through with
                // nothing written.
                connection.setConnectTimeout(10 * 1000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.connect();
                int code = connection.getResponseCode();
                // Only a 2xx code is taken as success, and the body is treated as the zip.
                if (code >= 200 && code < 300) {
                    input = connection.getInputStream();
                    writeAndUnzip(input);
                }
            } catch (IOException e) {
                // Only IOException is reported with the connection and URL; the finally block
                // closes the stream and disconnects in every path.
                Utils.reportUrlConnectException(connection, e, url);
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.disconnectQuietly(connection);
            }
        }

        private void writeAndUnzip(InputStream input) {
            // Copies in chunks of 1024 bytes; sum counts the bytes written, so that an empty body
            // or an error does not promote the temp file.
            byte[] bytes = new byte[1024];
            int len = 0;
            int sum = 0;
            FileOutputStream os = null;
            String zipTempPath = RichMediaCache.buildPath(urlMd5,
                    RichMediaCache.PATH_TYPE.ZIP_TEMP);
            String zipPath = RichMediaCache.buildPath(urlMd5,
                    RichMediaCache.PATH_TYPE.ZIP);
            // Without both paths there is nowhere to write or rename, so nothing is attempted.
            if (TextUtils.isEmpty(zipTempPath) || TextUtils.isEmpty(zipPath)) {
                return;
            }

            File zipTempFile = new File(zipTempPath);
            try {
                os = new FileOutputStream(zipTempFile);
                // keep reading only while the network condition still allows downloading
                while (DeviceUtils.isWifiConnected() || AdConfig
                        .getInstance().isMobileNetworkDownloadEnabled()) {
                    // The network rule is re-checked before each read, so losing Wi-Fi while
                    // mobile downloads are disallowed ends the copy early.
                    len = input.read(bytes, 0, bytes.length);
                    if (len == -1) {
                        break;
                    }
                    os.write(bytes, 0, len);
                    sum += len;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure resets the count, so the temp file is not renamed into place below.
                sum = 0;
            } finally {
                IoUtils.closeQuietly(os);
            }

            File zipFile = new File(zipPath);
            // The data is written to the temp path first and renamed afterwards, so the zip path
            // is only set after a copy that ended without an exception.
            if (sum > 0 && zipTempFile.exists()) {
                // rename
                zipTempFile.renameTo(zipFile);
                zipTempFile.delete();
            }

            if (zipFile.exists()) {
                String folderPath = RichMediaCache.buildPath(urlMd5,
                        RichMediaCache.PATH_TYPE.FOLDER);
                File folder = new File(folderPath);
                // The old extraction is cleared first so files from an earlier version of this URL
                // do not mix with the new ones.
                Utils.deleteFile(folder);

                try {
                    // On success only the extracted folder remains, because the zip is deleted.
                    Utils.unZipFile(zipPath, folder);
                    Utils.deleteFile(zipFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed extraction, both the partial folder and the zip are removed,
                    // leaving nothing cached for this URL.
                    Utils.deleteFile(folder);
                    Utils.deleteFile(zipFile);
                }
            }
        }
    }
}
