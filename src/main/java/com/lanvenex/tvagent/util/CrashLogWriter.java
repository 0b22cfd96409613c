/*
 * Uncaught-exception handler that writes one text file per crash into a log directory and then
 * passes the exception on to the handler that was the default when this class was loaded. Each
 * file holds a package, version and device header, the stack trace, and at most the newest 200000
 * characters of the logcat dump. The constructor records the app details and starts a background
 * thread that deletes entries older than five days. The lock serialises that cleanup, every crash
 * write and the assignment of logDir.
 */
package com.lanvenex.tvagent.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 异常日志收集。
 */
public class CrashLogWriter implements Thread.UncaughtExceptionHandler  {

    /**
     * Static, so each constructed writer replaces the tag for all instances.
     */
    public static String logTag = "TVCommonExcep";
    private final static String lineSeparator = System.getProperty("line.separator");
    /**
     * Captured at class initialisation, so it holds whatever default handler existed before;
     * installing this writer as the default later does not change it.
     */
    private final static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String packageName;
    private String versionName;
    private int versionCode;
    private String phoneModel;
    private String sdkVersion;
    /**
     * Used only until the constructor assigns the caller's directory.
     */
    private String logDir = Environment.getRootDirectory().getAbsolutePath();
    private final Object lock = new Object();

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public CrashLogWriter(Context context, String logDir, String logTag) {

        PackageManager packageManager = context.getPackageManager();
        try {
            // If this throws, the fields after it stay unset and the cleanup thread is not
            // started; the exception is only logged.
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(packageManager, context.getPackageName(), 0);
            this.packageName = context.getPackageName();
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;
            this.phoneModel = AgentConfig.getModel();
            this.sdkVersion = android.os.Build.VERSION.SDK;
            CrashLogWriter.logTag = logTag;
            // Assigning under the lock makes the new directory visible to the cleanup thread and
            // to uncaughtException.
            synchronized (lock) {
                this.logDir = logDir;
            }
            //delete old logs
            new Thread() {
                @Override
                public void run() {
                    // Runs on its own thread so that the constructor's caller does not wait on
                    // directory scanning.
                    deleteOldLogs();
                }
            }.start();
        } catch (Exception e) {
            Logger2.error(CrashLogWriter.logTag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Holds the lock for the whole scan, so a crash arriving meanwhile waits until old logs are
     * removed.
     */
    private void deleteOldLogs() {
        synchronized (lock) {

            final File file = new File(logDir);
            try {
                final long now = System.currentTimeMillis();
                File[] oldLogs = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        File log = new File(dir.getAbsolutePath() + "/" + name);
                        long lastModifyTime = log.lastModified();
                        long diffDays = now - lastModifyTime;
                        // 1000*60*60*24*5 = 432,000,000 ms, five days, which fits in an int. A
                        // file modified six days ago (518,400,000 ms) is selected for deletion.
                        if (diffDays > 1000 * 60 * 60 * 24 * 5) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // listFiles returns null when logDir is not a readable directory, in which case
                // nothing is deleted.
                if (oldLogs == null) {
                    return;
                }
                for(File log: oldLogs) {
                    log.delete();
                }
            } catch (Exception e) {
                Logger2.error(logTag, "Exception: " + e.toString());
            }
        }
    }

    /**
     * 读取logcat
     * @return 日志的字符串
     */
    public StringBuilder readLogcat(){
        // Runs "logcat -d", which dumps the current buffer and exits. Each line is read as UTF-8
        // and joined with the platform line separator; on IOException the text gathered so far is
        // returned.
        StringBuilder builder = new StringBuilder();
        Process process = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try{
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempLine = null;
            while ((tempLine = reader.readLine()) != null){
                builder.append(tempLine).append(lineSeparator);
            }
        } catch (IOException e) {
            Logger2.error(logTag, e.toString());
        } finally{
            if (inputStream != null) {
                try{
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try{
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Destroys the logcat process even if reading stopped early.
                process.destroy();
            }
        }

        return builder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace is rendered before taking the lock, so only file I/O waits on the
        // cleanup thread.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);

        synchronized (lock) {
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;
            BufferedWriter bufferedWriter = null;
            try {
                File dir = new File(logDir);
                // A path that exists but is not a directory skips mkdirs; createNewFile then fails
                // and the catch below handles it.
                if (!dir.isDirectory()) {
                    if (!dir.exists()) {
                        // If the directory cannot be created, nothing is written and the
                        // exception is still handed on below.
                        if (!dir.mkdirs()) {
                            // 目录创建失败，不写日志
                            throw new IOException("Cannot create log directory: " + logDir);
                        }
                    }
                }
                Time t = new Time();
                t.setToNow();
                String time = t.format("%Y-%m-%d %H:%M:%S");
                // The file name is TimeUtils.getTimestamp() followed by ".txt", created inside
                // logDir.
                String timestamp = TimeUtils.getTimestamp() + ".txt";
                File f = new File(logDir, timestamp);
                // The file name comes from the current timestamp; if a file of that name already
                // exists, nothing is written and the exception is still handed on below.
                if (!f.createNewFile()) {
                    throw new IOException("Log file already exists: " + f.getAbsolutePath());
                }
                fos = new FileOutputStream(f.getAbsolutePath());
                writer = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
                bufferedWriter = new BufferedWriter(writer);
                bufferedWriter.write("\t\r\n==================LOG=================\t\r\n");
                bufferedWriter.write("APP_NAME:" + packageName + "|APP_VERSION:" + versionName + "|" + versionCode + "\t\r\n");
                bufferedWriter.write("PHONE_MODEL:" + phoneModel + "\t\r\n");
                bufferedWriter.write("ANDROID_SDK:" + sdkVersion + "\t\r\n");
                bufferedWriter.write(time + "\t\r\n");
                bufferedWriter.write(result.toString());
                bufferedWriter.write("\t\r\n--------------------------------------\t\r\n");
                // Flushes header and stack trace to disk before the potentially long logcat read,
                // so they survive if that step fails.
                bufferedWriter.flush();
                StringBuilder logcat = readLogcat();
                // Keeps only the newest 200000 characters: a 250,000-character dump gives offset
                // 50,000, and the first 50,000 characters are dropped.
                int offset = logcat.length() - 200000;
                if (0 < offset) {
                    logcat.delete(0, offset);
                }
                bufferedWriter.write(logcat.toString());
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(logTag, e.getMessage());
            } finally {
                try {
                    // Closing the buffered writer closes the underlying streams; the later closes
                    // then act on already-closed streams.
                    if (bufferedWriter != null) bufferedWriter.close();
                    if (writer != null) writer.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    Logger2.error(logTag, e.getMessage());
                }
            }
        }

        // Called after the lock is released, whether or not the file was written.
        defaultHandler.uncaughtException(thread, ex);
    }
}
