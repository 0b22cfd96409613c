/*
 * Small I/O helpers for closing resources without throwing, reading asset text that may be
 * gzip-compressed, and writing strings to files. readStringFromAsset calls isGzip to peek at the
 * first two bytes without consuming them, then picks either a decompressing read loop or a plain
 * one. writeStringToFile opens the stream and leaves the byte writing to writeToStream.
 */
package com.tencent.qqlivetv.base.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlivetv.base.utils.DebugConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPInputStream;

/**
 * Useful I/O related utilities.
 */
public class IoUtils {

    private static boolean debug = DebugConfig.debugEnabled;

    /**
     * Null is ignored and any close failure is only printed, so callers can close in finally
     * blocks without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isGzip(InputStream input) {
        if (!input.markSupported()) {
            input = new BufferedInputStream(input);
        }
        input.mark(2);
        try {
            int magic = input.read();
            // Combines the bytes little-endian, with the first byte low: 0x1f then 0x8b gives
            // 0x8b1f, which equals GZIP_MAGIC. An empty stream reads -1 twice and yields 0xFFFF,
            // so it is not treated as gzip.
            magic = ( ( magic & 0xFF ) | ( ( input.read() << 8 ) & 0xFF00 ) );
            input.reset();
            return magic == GZIPInputStream.GZIP_MAGIC;
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return false;
        }
    }

    public static String readStringFromAsset(Context context, String fn) {
        String retStr = "";
        byte[] bytesResult;
        // Returns the empty string for a missing name or context, and also for any read or decode
        // failure caught below.
        if (TextUtils.isEmpty(fn) || context == null) {
            return retStr;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        InputStream inputstream = null;
        GZIPInputStream gzipStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            inputstream = context.getAssets().open(fn);
            if (isGzip(inputstream)) {
                gzipStream = new GZIPInputStream(inputstream);
                while ((len = gzipStream.read(buffer)) != -1) {
                    bout.write(buffer, 0, len);
                }
            } else {
                while ((len = inputstream.read(buffer)) != -1) {
                    bout.write(buffer, 0, len);
                }
            }
            bytesResult = bout.toByteArray();
            retStr = new String(bytesResult, "UTF-8");
        } catch (Exception e) {
            Log.w("FileIO", "readStringFromAsset error: " + e);
        } finally {
            // Both the asset stream and its gzip wrapper are closed, and closeQuietly swallows any
            // error from the repeated close.
            closeQuietly(inputstream);
            closeQuietly(bout);
            closeQuietly(gzipStream);
        }
        return retStr;
    }

    public static void writeToStream(FileOutputStream stream, String characters)
            throws IOException {
        FileChannel fc = null;
        try {
            fc = stream.getChannel();
            // Encodes with the platform default charset, whereas readStringFromAsset always
            // decodes UTF-8.
            byte[] bytes = characters.getBytes();
            ByteBuffer bb = ByteBuffer.allocate(bytes.length);
            bb.put(bytes);
            ((Buffer) bb).flip();
            // The flip before this write set the limit to the number of bytes put and the position
            // to zero, so the whole array is written.
            fc.write(bb);
        } finally {
            closeQuietly(fc);
        }
    }

    public static boolean writeStringToFile(String fn, String content, boolean append) {
        FileOutputStream outputstream = null;
        try {
            File file = new File(fn);
            outputstream = new FileOutputStream(file, append);
            writeToStream(outputstream, content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(outputstream);
        }
    }

}
