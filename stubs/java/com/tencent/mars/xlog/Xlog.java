/* Stand-in for the Mars xlog appender (com.tencent.mars.xlog.Xlog): instead of the native compressed appender, plain text lines are appended to "<prefix>_<yyyyMMdd>.xlog" in the log directory. */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements XLogger.LogImp {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};
    private static volatile File logDir;
    private static volatile String prefix = "log";

    public static void appenderOpenProxy(int mode, int compressMode, boolean consoleOpen, String cacheDir,
                                         String dir, String namePrefix, int cacheDays, int maxFileSize) {
        File directory = new File(dir);
        directory.mkdirs();
        logDir = directory;
        prefix = namePrefix;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        File dir = logDir;
        if (dir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + LEVELS[Math.max(0, Math.min(level, 4))] + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // the line is lost, as a full disk loses it on the device
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }
}
