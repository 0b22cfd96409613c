/*
 * Downloads one config file in the background and checks it. doInBackground takes the first
 * ConfigDownloadParams, GETs configUrl, and writes the body to localPath. It then compares the
 * file's MD5 with fileName. On a match it deletes the other files in that folder and returns the
 * path; any failure yields null. onPostExecute passes the path or null to listener.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.ktsdk.ktplayerkit.utils.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ErrorTipsTask extends AsyncTask<ConfigDownloadParams, Void, String> {
    private static final String TAG = "KTPlayer-MP[ErrorTipsTask]";

    /**
     * Package-level field read in onPostExecute, so it must be set before the task finishes; null
     * drops the result.
     */
    ResultCallback listener = null;

    @Override
    protected final void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected final String doInBackground(ConfigDownloadParams... configs) {
        KTPlayerLog.i(TAG, "do ErrorTipsTask begin.");
        // Only the first argument is used, and at least one must be passed.
        ConfigDownloadParams config = configs[0];
        // fileName holds the expected MD5 hex string, as the check further down compares it with
        // the file's digest.
        boolean isDataEmpty = (config == null || TextUtils.isEmpty(config.configUrl)
                || TextUtils.isEmpty(config.fileName) || TextUtils.isEmpty(config.localPath));
        if (isDataEmpty) {
            KTPlayerLog.d(TAG, "do ErrorTipsTask data is null.");
            return null;
        }

        InputStream in = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(config.configUrl).openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            int responseCode = conn.getResponseCode();
            conn.connect();
            // Any non-200 status returns null before the local file is created or opened.
            if (responseCode != 200) {
                return null;
            }
            // 校验文件是否存在
            File localFile = new File(config.localPath);
            // Missing parent folders and an empty file are created so FileOutputStream can open
            // the path.
            if (!localFile.exists()) {
                File fileFolder = localFile.getParentFile();
                if (fileFolder != null && !fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                localFile.createNewFile();
            }
            in = conn.getInputStream();
            in = new ByteArrayInputStream(readAllBytes(in));
            fos = new FileOutputStream(localFile);
            byte[] cache = new byte[4096];
            int readSize = 0;
            while ((readSize = in.read(cache)) != -1) {
                fos.write(cache, 0, readSize);
            }
            fos.flush();
            KTPlayerLog.d(TAG, "download file finished.begin check md5");
            // 下载完成后校验 md5,一致则删除同目录下的其他文件
            String fileMd5 = Md5Utils.getFileMd5(config.localPath);
            // Hex case is ignored; on a mismatch the new file stays on disk but null is returned.
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(config.fileName)) {
                // Only the verified file is left in its folder.
                deleteOtherFiles(localFile);
                return config.localPath;
            } else {
                return null;
            }
        } catch (Exception e) {
            KTPlayerLog.e(TAG, "download file exception_reason：【Exception】" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(in);
            closeQuietly(fos);
            closeQuietly(in);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String params) {
        super.onPostExecute(params);
        if (listener != null) {
            listener.onResult(params);
        }
    }

    public interface ResultCallback {
        void onResult(String filePath);
    }

    /**
     * Also closes the given stream, which the finally block then closes again.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] tmp = new byte[4096];
        int len = 0;
        while ((len = is.read(tmp)) != -1) {
            buf.write(tmp, 0, len);
        }
        buf.close();
        is.close();
        return buf.toByteArray();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                KTPlayerLog.e(TAG, "download file close stream exception_reason：【Exception】" + e.toString());
            }
        }
    }

    /**
     * Deletes every regular file beside localFile that has a different path; subfolders and the
     * file itself are kept.
     */
    private static void deleteOtherFiles(File localFile) {
        File folder = localFile.getParentFile();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null && files[i].isFile() && files[i].compareTo(localFile) != 0) {
                    files[i].delete();
                }
            }
        }
    }

}
