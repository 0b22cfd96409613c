/*
 * attachCollector stores a default collector in a volatile field. dumpLogcat runs logcat once in
 * dump mode, reads its whole output into memory and writes only the tail of it to the file. The
 * tail is sized by the collector passed in, else the attached one, else the default size.
 */
package com.tencent.qqlivetv.base.log.upload.log;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Dumps the process's system log into a file for a log upload, keeping the collector's last bytes.
 */
public class LogcatProxy {
    private static volatile LogcatCollector current;

    public static void attachCollector(LogcatCollector collector) {
        current = collector;
    }

    public static void dumpLogcat(LogcatCollector collector, String logFile) {
        // A collector given to this call wins over the attached one; with neither, the limit is
        // DEFAULT_BUFFER_SIZE (524,288 bytes).
        LogcatCollector used = collector != null ? collector : current;
        int limit = used != null ? used.bufferSize : LogcatCollector.DEFAULT_BUFFER_SIZE;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime").redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The output is fully read before waiting; a process blocked on a full output pipe
            // would otherwise never exit.
            process.waitFor();
        } catch (Exception e) {
            Log.w("LogcatProxy", "logcat unavailable: " + e);
        }
        byte[] all = out.toByteArray();
        // With 700,000 bytes captured and a 524,288-byte limit, start is 175,712 and the last
        // 524,288 bytes are written. If logcat failed, whatever was read, possibly nothing, is
        // still written.
        int start = Math.max(0, all.length - limit);
        File file = new File(logFile);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file at this path is overwritten, not appended to.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(all, start, all.length - start);
        } catch (Exception e) {
            Log.e("LogcatProxy", "dumpLogcat failed: " + e);
        }
    }
}
