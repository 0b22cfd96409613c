/*
 * Reads a text asset from the app's assets as UTF-8 and returns its whole content as one string.
 */
package com.tencent.ktsdk.ktplayerkit.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AssetTextReader {
    public static String readAssetText(Context context, String assetFile) {
        AssetManager assetManager = context.getAssets();
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(assetFile), "UTF-8");

            br = new BufferedReader(inputStreamReader);

            String line;

            // readLine strips line terminators, and lines are appended with nothing between them,
            // so "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {

                builder.append(line);

            }
        } catch (IOException e) {

            // On a failure to open or read, the text read so far is returned; it is empty if
            // opening failed.
            e.printStackTrace();

        } finally {
            closeQuietly(br);
        }
        return builder.toString();
    }

    /**
     * Ignores null and prints any failure on close instead of throwing it.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
