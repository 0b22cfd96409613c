/*
 * Reads and writes one-line files under file locks, so separate processes don't interleave access.
 * Both methods try the lock three times, sleeping 100 ms after each miss. They log any failure and
 * never throw; readLineFromFile returns an empty string on failure.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Utility helpers for reading and writing files with inter-process locking.
 */
public class FileIo {
    public static String readLineFromFile(File file) {
        FileInputStream inputStream = null;
        FileChannel channel = null;
        FileLock lock = null;
        BufferedReader reader = null;
        try {
            if (!file.exists()) {
                throw new FileNotFoundException("File '" + file + "' does not exist");
            }
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canRead()) {
                throw new IOException("File '" + file + "' cannot be read");
            }
            inputStream = new FileInputStream(file);
            channel = inputStream.getChannel();
            for (int i = 0; i < 3; ++i) {
                // A shared lock over the whole file lets readers overlap but not run while a
                // writer holds the exclusive lock. After three misses, about 300 ms have passed.
                lock = channel.tryLock(0L, Long.MAX_VALUE, true);
                if (lock != null) {
                    break;
                }
                Thread.sleep(100L);
            }
            if (lock == null) {
                throw new IOException("File '" + file + "' cannot get lock.");
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            // An empty file yields an empty string, the same result as a failure, so callers
            // cannot tell the two apart.
            return line != null ? line : "";
        } catch (Exception ex) {
            TvLog.error("TVIDFileIO", "### readLineStringFromFileWithProcessLock ex:" + ex.toString());
            return "";
        } finally {
            // Closing the reader closes the stream and its channel, which releases the lock; hence
            // the isValid check before releasing again.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### readLineStringFromFileWithProcessLock br.close ex:" + ex.toString());
                }
            }
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### readLineStringFromFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### readLineStringFromFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }
        }
    }

    public static void writeLineToFile(File file, String data) {
        FileOutputStream outputStream = null;
        FileChannel channel = null;
        FileLock lock = null;
        BufferedWriter writer = null;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException("File '" + file + "' exists but is a directory");
                }
                if (!file.canWrite()) {
                    throw new IOException("File '" + file + "' cannot be written to");
                }
            } else {
                File parent = file.getParentFile();
                // mkdirs returns false when the directory already exists, so isDirectory separates
                // that case from a real failure.
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
            // Opened in append mode so the old contents survive until the exclusive lock is held;
            // truncate then clears them.
            outputStream = new FileOutputStream(file, true);
            channel = outputStream.getChannel();
            for (int i = 0; i < 3; ++i) {
                lock = channel.tryLock();
                if (lock != null) {
                    break;
                }
                Thread.sleep(100L);
            }
            if (lock == null) {
                throw new IOException("File '" + file + "' cannot get lock.");
            }
            channel.truncate(0L);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            // No line separator is written, so readLineFromFile returns data up to its first
            // newline.
            writer.write(data);
        } catch (Exception ex) {
            TvLog.error("TVIDFileIO", "### writeLineStringToFileWithProcessLock ex:" + ex.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### writeLineStringToFileWithProcessLock bw.close ex:" + ex.toString());
                }
            }
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### writeLineStringToFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    TvLog.error("TVIDFileIO", "### writeLineStringToFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }
        }
    }
}
