/*
 * Locates and prepares app storage directories and measures or clears their contents. getRootDir
 * picks the external files directory when external storage reports mounted, otherwise internal
 * files, and creates it. getSubDir, getCacheDir and getAdVideoDir append a path under that root
 * and ensure it exists. The mount state is read once and cached until checkExternalStorage runs
 * again. clearDir and clearDirOlderThan delete files but keep directories, catching stack overflow
 * and out-of-memory errors.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.logger.Logger2;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {

    /**
     * storageChecked becomes true only after a successful read, so a failed check is retried on
     * the next isExternalStorageAvailable call.
     */
    private static boolean externalStorageMounted;
    private static boolean storageChecked;

    public static void checkExternalStorage() {
        try {
            storageChecked = false;
            externalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            storageChecked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRootDir() {
        String fileDir;
        if (isExternalStorageAvailable()) {
            // This fallback path is kept if getExternalFilesDir throws, for example when it
            // returns null and getAbsolutePath fails.
            fileDir = "/storage/sdcard0//tencent/qqliveAudiobox";
            try {
                fileDir = "" + BasicConfig.getContext().getExternalFilesDir("").getAbsolutePath();
            } catch (Throwable th) {
            }
        } else {
            fileDir = "" + BasicConfig.getContext().getFilesDir().getAbsolutePath();
        }
        File fileParent = new File(fileDir);
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        return fileParent.getAbsolutePath();
    }

    /**
     * Sums file lengths recursively. A missing path counts as 0, a directory that cannot be listed
     * contributes 0, and directory entries themselves add nothing.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (!file.exists()) {
            return 0;
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    size = size + getFolderSize(fileList[i]);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    public static long getPathSize(String path) {
        return getFolderSize(new File(path));
    }

    public static String getAppCacheDir(Context context) {
        String cachePath = "";
        try {
            // The AudioBoxCache subfolder is created on demand under the context's cache
            // directory.
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + "AudioBoxCache";
        } catch (Exception ignored) {
        }
        File fileParent = new File(cachePath);
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        return fileParent.getAbsolutePath();
    }

    /**
     * The .nomedia marker is written only when this call creates the directory, so an existing
     * directory does not get one here.
     */
    public static String ensureDir(String dir, boolean noMedia) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            if (noMedia) {
                File fileNoMedia = new File(dir + File.separator + ".nomedia");
                try {
                    fileNoMedia.createNewFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return fileDir.getAbsolutePath();
    }

    public static boolean isExternalStorageAvailable() {
        if (!storageChecked) {
            checkExternalStorage();
        }
        return externalStorageMounted;
    }

    public static void clearDir(String dirPath) {
        // An age threshold of 0 deletes every file whose modified time is not in the future.
        clearDirOlderThan(dirPath, 0);
    }

    public static void clearDirOlderThan(String dirPath, long time) {
        File dir = new File(dirPath);
        clearFilesSafely(dir, time);
    }

    /**
     * A StackOverflowError from a very deep tree is logged and stops the clearing; files already
     * deleted stay deleted.
     */
    public static void clearFilesSafely(final File file, final long time) {
        try {
            deleteFilesRecursive(file, time);
        } catch (StackOverflowError e) {
            Logger2.logInfo("FileUtil", e.getMessage());
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
    }

    private static void deleteFilesRecursive(final File file, final long time) {
        Logger2.logInfo("FileUtil", "deleteFiles start...");
        if (!file.exists()) {
            return;
        }
        // A negative time skips deletion entirely. Only files at least time ms old are deleted;
        // directories stay.
        if (time >= 0) {
            File[] subFiles = file.listFiles();
            Logger2.logInfo("FileUtil", "delete file totalCount-->" + (subFiles == null ? -1 : subFiles.length));
            if (subFiles != null) {
                for (File f : subFiles) {
                    if (f.isDirectory()) {
                        deleteFilesRecursive(f, time);
                    } else if (System.currentTimeMillis() - f.lastModified() >= time && !f.delete()) {
                        Logger2.logInfo("FileUtil", "delete file " + f.getPath() + " failed");
                    }
                }
            }
            Logger2.logInfo("FileUtil", "deleteFiles end...");
        }
    }

    public static String getCacheDir() {
        return getSubDir("/cache");
    }

    public static String getAdVideoDir() {
        return getSubDir("/ad/video");
    }

    /**
     * dir is appended without a separator, so it should start with one; a null or empty dir
     * returns the root itself.
     */
    public static String getSubDir(String dir) {
        String dirPath = getRootDir();
        if (!TextUtils.isEmpty(dir)) {
            dirPath = dirPath + dir;
        }
        return ensureDir(dirPath, false);
    }
}
