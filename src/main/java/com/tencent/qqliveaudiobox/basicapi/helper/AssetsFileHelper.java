/*
 * Reads a file from the app's assets folder into one string: openAssetsFile resolves the name
 * through the application context's AssetManager, and getAssetsContent decodes the stream as UTF-8
 * line by line. Failures are logged rather than thrown, so callers get null when the file cannot
 * be opened, and otherwise whatever was read before any I/O error.
 */
package com.tencent.qqliveaudiobox.basicapi.helper;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetsFileHelper {
    /**
     * Each close is attempted on its own, so a failure on one stream does not skip the others.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                KTLog.e("AssetsFileHelper", e);
            }
        }
    }

    public static String getAssetsContent(String fileName) {
        InputStream is = openAssetsFile(fileName);
        if (is == null) {
            KTLog.e("AssetsFileHelper", "[getAssetsContent] is=null");
            return null;
        }
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            streamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            reader = new BufferedReader(streamReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips the terminator and nothing is added back, so the lines "{" and
                // "}" join as "{}".
                result.append(line);
            }
        } catch (IOException e) {
            KTLog.e("AssetsFileHelper", e);
        } finally {
            closeQuietly(is);
            closeQuietly(streamReader);
            closeQuietly(reader);
        }
        KTLog.i("AssetsFileHelper", "[getAssetsContent] result=" + result);
        return result.toString();
    }

    private static InputStream openAssetsFile(String fileName) {
        // A null or empty name is rejected before the AssetManager is touched, and the method
        // returns null.
        if (TextUtils.isEmpty(fileName)) {
            KTLog.e("AssetsFileHelper", "[openAssetsFile] fileName=" + fileName);
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = AppContext.getContext().getAssets().open(fileName);
        } catch (IOException e) {
            KTLog.e("AssetsFileHelper", "[openAssetsFile] e=" + e);
        }
        return inputStream;
    }
}
