/*
 * Downloads one URL into a fixed local file on an AsyncTask background thread, trying up to three
 * requests in turn: the main URL plainly, the main URL again with input and output enabled on the
 * connection, then the backup URL. download stops at the first success, leaves an already-existing
 * target untouched, and deletes the target when every attempt fails. downloadToFile creates the
 * file and its parent folders through FileUtil before streaming the response body into it.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The Boolean result is the outcome of download.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

    private String url;
    private String backupUrl;
    /**
     * Target path shared by every attempt, including the retries.
     */
    private String filePath;

    public FileDownloadTask(String url, String backupUrl, String filePath) {
        this.url = url;
        this.backupUrl = backupUrl;
        this.filePath = filePath;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        // Downloads the URLs stored by the constructor rather than the execute arguments.
        return download(url, backupUrl);
    }

    /**
     * Synchronized on this task, so concurrent calls on one instance run one after another.
     */
    public synchronized boolean download(String url1, String backupUrl1) {
        File file = new File(filePath);
        if (file.exists()) {
            // Returns false without making any request when the target already exists, so an
            // existing file is never overwritten.
            return false;
        }
        boolean ret = downloadToFile(url1, false);
        if (!ret) {
            // Second try on the same URL, with setDoInput and setDoOutput set to true.
            ret = downloadToFile(url1, true);
        }
        if (!ret) {
            // An empty or null backup URL makes this step return false at once.
            ret = downloadToFile(backupUrl1, false);
        }
        if (!ret) {
            // Removes the file that ensureFileExists created, together with any partial data, so a
            // failed download leaves no target behind.
            file.delete();
        }
        return ret;

    }

    /**
     * needInput only toggles setDoInput and setDoOutput. Returns true once the response body has
     * been copied to its end. Returns false for an empty URL, when the file cannot be created, or
     * on any exception or OutOfMemoryError.
     */
    private boolean downloadToFile(String url, boolean needInput) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] b = new byte[8192];
            //确保目标文件存在
            File temp = new File(filePath);
            // Creates parent directories and an empty file if needed; if this fails, no connection
            // is made and the method returns false.
            if (FileUtil.ensureFileExists(temp)) {
                FileOutputStream fis;
                //打开远程连接
                URL netUrl = new URL(url);

                // 请求HTTPS连接
                if ("https".equals(netUrl.getProtocol())) {
                    // Only URLs with the https scheme take this branch and are cast to
                    // HttpsURLConnection.
                    httpsURLConnection = (HttpsURLConnection) netUrl.openConnection();
                    // Hostname checking uses the Apache browser-compatible verifier in place of
                    // the connection's default.
                    httpsURLConnection.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    //设置连接超时为5秒
                    httpsURLConnection.setConnectTimeout(5000);
                    //设置读取响应时间
                    httpsURLConnection.setReadTimeout(15000);
                    //需要输出
                    if (needInput) {
                        //设置输入输出
                        httpsURLConnection.setDoInput(true);
                        httpsURLConnection.setDoOutput(true);
                    }
                    // Opening the stream sends the request; an HTTP error status makes
                    // getInputStream throw, which ends in the catch and a false result.
                    bufferedInputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
                } else {
                    httpURLConnection = (HttpURLConnection) netUrl.openConnection();
                    //设置连接超时为5秒
                    httpURLConnection.setConnectTimeout(5000);
                    //设置读取响应时间
                    httpURLConnection.setReadTimeout(15000);
                    //需要输出
                    if (needInput) {
                        //设置输入输出
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                    }
                    bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                }

                // Opening the stream truncates the file, so bytes left by an earlier failed
                // attempt are discarded.
                fis = new FileOutputStream(temp);
                fileOutputStream = fis;
                bufferedOutputStream = new BufferedOutputStream(fis);
                //写二进制流
                int len = 0;
                // Copies in 8192-byte chunks until read returns -1 at end of stream, flushing each
                // chunk straight to the file.
                while ((len = bufferedInputStream.read(b)) != -1) {
                    bufferedOutputStream.write(b, 0, len);
                    //刷新缓存
                    bufferedOutputStream.flush();
                }
                return true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams and connections are released whether the copy succeeded or not; an
            // IOException while closing is printed and does not change the result already chosen.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
