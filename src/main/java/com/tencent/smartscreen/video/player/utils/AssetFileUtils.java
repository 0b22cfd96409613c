/*
 * Reads files bundled in the app's assets. One method only checks whether a file can be opened;
 * the other loads a text file as one string with all whitespace stripped. Failures are logged or
 * swallowed and never thrown to the caller.
 */
package com.tencent.smartscreen.video.player.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.qqlivetv.base.log.KTLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetFileUtils {
    private static String TAG = "FileUtils";
    private static Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+|\t|\r|\n");

    /**
     * 判断Assert某个文件是否存在
     */
    public static boolean isAssetPresent(Context mContext, String fileName) {
        AssetManager am = mContext.getAssets();
        InputStream is = null;
        boolean isPresent = false;
        try {
            is = am.open(fileName);
            isPresent = true;
        } catch (IOException e) {
            isPresent = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isPresent;
    }

    /**
     * 功能：读取asset某个文件内容（去除空白字符）
     */
    public static String readAssetText(Context context, String pathName) {
        final AssetManager mAssetManager = context.getAssets();
        InputStream inputStream = null;
        BufferedReader reader = null;

        // The result is returned even on failure, so a missing or unreadable file yields whatever
        // was read so far, possibly an empty string.
        StringBuffer buffer = new StringBuffer();
        try {
            inputStream = mAssetManager.open(pathName);
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, and each line also loses its spaces and tabs, so lines
            // are joined with nothing between them: "a b" followed by " c" becomes "abc".
            while ((line = reader.readLine()) != null) {
                Matcher m = WHITESPACE_PATTERN.matcher(line);
                line = m.replaceAll("");
                buffer.append(line);
            }

        } catch (FileNotFoundException e) {
            KTLog.e(TAG, "getAssertFileBuffer FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            KTLog.e(TAG, "getAssertFileBuffer IOException " + e.getMessage());
        } finally {
            // Closing the reader also closes the wrapped stream; the separate close on inputStream
            // covers the case where the reader was never created.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    KTLog.e(TAG, "getAssertFileBuffer finally close file error  " + e.getMessage());
                }
            }

            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    KTLog.e(TAG, "getAssertFileBuffer finally close is error  " + e.getMessage());
                }
            }
        }
        return buffer.toString();

    }
}
