/*
 * Manages two on-disk caches under the app's files directory: ad_cache, for pictures and videos
 * fetched by URL, and ad_cache_a_img. A file's name comes from AdCoreUtils.toMd5 of its URL plus
 * .pic or .mp4. Fetch methods first look at the cached file and check it against an optional MD5;
 * validateFile deletes a mismatch. Otherwise they download through downloadStreamToFile, which
 * skips files that already exist. trimCaches prunes each directory first by age and then by size,
 * oldest files first.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 图片/视频文件在手机里的缓存目录
 */
public class FileCache {
    private final static String TAG = "FileCache";

    /**
     * 604,800,000 ms; trimDirectory deletes any file whose lastModified is older than this,
     * whatever the directory size.
     */
    private final static long CACHE_EXPIRE_MS = 7 * 24 * 60 * 60 * 1000L; // 缓存过期时间，这里是一周
    /**
     * 10,485,760 bytes. For ad_cache it is both the size cap and the minimum free space required
     * on the data partition.
     */
    private final static long CACHE_SIZE_LIMIT = 10 * 1024 * 1024; // internal storage 的缓存大小限制，这里是 10M
    /**
     * 20,971,520 bytes, playing the same two roles for ad_cache_a_img.
     */
    private final static long IMAGE_CACHE_SIZE_LIMIT = 20 * 1024 * 1024; // image cache data 的缓存大小限制，这里是 20M

    public static final String SEPARATOR = File.separator;

    public final static String PIC_SUFFIX = ".pic";
    public final static String MP4_SUFFIX = ".mp4";

    /**
     * internal storage 的路径
     */
    private static String cacheDir = null;

    /** 图片的缓存路径 */
    private static String imageCacheDir = null;

    public static String getCacheDir() {
        // Only a successful lookup is stored. While CONTEXT is null or getFilesDir fails, null is
        // returned and the next call tries again. The directory itself is not created here, and
        // the trailing separator lets callers append a file name directly.
        if (cacheDir == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context == null) {
                return null;
            }

            File dir = context.getFilesDir();
            if (dir == null) {
                return null;
            }
            cacheDir = dir.getAbsolutePath() + SEPARATOR + "ad_cache" + SEPARATOR;
        }

        return cacheDir;
    }

    public static String getImageCacheDir() {
        if (imageCacheDir == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context == null) {
                return null;
            }
            File dir = context.getFilesDir();
            if (dir == null) {
                return null;
            }

            imageCacheDir = dir.getAbsolutePath() + SEPARATOR + "ad_cache_a_img" + SEPARATOR;
        }
        return imageCacheDir;
    }

    /**
     * 获取 media 的缓存地址
     *
     * @param mediaUrl
     * @return
     */
    public static String getVideoCachePath(String mediaUrl) {
        if (getCacheDir() == null) {
            return null;
        }
        // Callers get null when no cache directory is known; otherwise the name is
        // AdCoreUtils.toMd5 of the URL plus .mp4.
        String fileName = AdCoreUtils.toMd5(mediaUrl);
        return getCacheDir() + fileName + MP4_SUFFIX;
    }

    /**
     * 获取 pic 的文件地址
     *
     * @param picUrl
     */
    public static String getPicCachePath(String picUrl) {
        if (getCacheDir() == null) {
            return null;
        }
        String fileName = AdCoreUtils.toMd5(picUrl);

        return getCacheDir() + fileName + PIC_SUFFIX;
    }

    /*
     * 获取 imgUrl 的文件地址
     *
     * @param imgUrl
     */
    public static String getImageCachePath(String imgUrl) {
        // Unlike the pic and video path helpers, an empty URL gives null here.
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        if (getImageCacheDir() == null) {
            return null;
        }
        String fileName = AdCoreUtils.toMd5(imgUrl);

        return getImageCacheDir() + fileName + PIC_SUFFIX;
    }

    /**
     * 从服务器上取得 video 文件
     *
     * @param videoUrl
     * @param md5
     * @return
     */
    public static File getVideoFile(String videoUrl, String md5) {
        String vFilePath = getVideoCachePath(videoUrl);
        if (vFilePath == null) {
            return null;
        }
        // An existing file is accepted when no md5 is given or it matches. A mismatch makes
        // validateFile delete the file, so the download below is not skipped because a file
        // already exists.
        File vFile = new File(vFilePath);
        // 文件存在，检查md5的正确性
        if (vFile.exists() && ((md5 == null) || validateFile(vFilePath, md5))) {
            return vFile;
        }
        // 文件不存在，或者md5不正确，需要新下载
        downloadStreamToFile(getCacheDir(), videoUrl, vFilePath);
        // With an md5, the downloaded file must match it; otherwise null is returned and the bad
        // copy has already been deleted.
        if ((md5 == null) || validateFile(vFilePath, md5)) {
            return vFile;
        }
        return null;
    }

    /**
     * 取得 img 的 bitmap，本地没有时从网络下载
     *
     * @param imgUrl
     * @return
     */
    public static Bitmap getImageBitmap(String imgUrl) {
        return getBitmapWithMd5(imgUrl, null);
    }

    /**
     * 校验文件 MD5
     *
     * @param filepath
     * @param md5
     * @return
     */
    public static boolean validateFile(String filepath, String md5) {
        if (filepath == null) {
            return false;
        }
        // 没有给出MD5时不做验证
        if (TextUtils.isEmpty(md5)) {
            // A null or empty md5 counts as a pass, so callers that pass none never cause a
            // deletion.
            AdCoreLog.w(TAG, "validate file succeed but md5 is null");
            return true;
        }
        File f = new File(filepath);
        String fmd5 = calculateFileMd5(f);
        // Case is ignored because bytesToHex emits lowercase. A missing file gives a null digest
        // and fails.
        boolean ret = (fmd5 != null) && md5.equalsIgnoreCase(fmd5);
        if (ret) {
            AdCoreLog.d(TAG, "validate file succeed: " + filepath);
            return true;
        } else {
            // Deleting the mismatched file lets a later downloadStreamToFile fetch it again
            // instead of keeping the bad copy.
            f.delete();
            AdCoreLog.d(TAG, "validate file failed: " + filepath + " md5 result is " + fmd5
                    + ", not " + md5);
            return false;
        }
    }

    /**
     * 将网络上的图片下载到本地，如果文件已经存在就什么都不做
     *
     * @param imgUrl
     */
    public static void fetchImageToCache(final String imgUrl, final String md5) {
        // An empty URL returns without locking. The interned "FILECACHE_LOCK:"+url string is one
        // shared object per URL in the process. Concurrent calls for the same URL therefore run
        // one after another, and the later call finds the file already there, while different URLs
        // do not block each other.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // 对imgUrl加锁，避免重复下载
        synchronized (("FILECACHE_LOCK:" + imgUrl).intern()) {
            //检查文件是否已经存在，如果存在就什么都不做
            String filename = getPicCachePath(imgUrl);
            if (filename != null) {
                // The file goes to the .pic path in ad_cache, the same path getBitmapWithMd5
                // reads. With no md5, an existing file is always kept.
                if (!new File(filename).exists() || !validateFile(filename, md5)) { // 文件不存在或校验失败，需要新下载
                    downloadStreamToFile(getCacheDir(), imgUrl, filename);
                } else {
                    AdCoreLog.d(TAG, "file already fetched.");
                }
            } else {
                AdCoreLog.d(TAG, "filename == null, cannot fetch imgUrl to file.");
            }
        }
    }

    /**
     * 保存图片到本地
     *
     * @param filename
     * @param bitmap
     */
    public static void saveBitmap(String filename, Bitmap bitmap) {
        String dirStr = getCacheDir();
        if (dirStr == null) {
            return;
        }
        File dir = new File(dirStr);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the directory is still missing, opening the
            // stream throws FileNotFoundException, which is only printed.
            dir.mkdirs();
        }
        if (bitmap != null && filename != null) {
            File file = new File(filename);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 85 has no effect. filename is a full path,
                // and only the cache directory is created here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据 url 获取文件流，并写入文件
     *
     * @param dirStr
     * @param url
     * @param filename
     */
    public static boolean downloadStreamToFile(String dirStr, String url, String filename) {
        if (dirStr == null) {
            return false;
        }
        File dir = new File(dirStr);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (filename == null) {
            return false;
        }
        File file = new File(filename);
        // An existing file counts as success without its content being checked. Callers run
        // validateFile first, so a bad copy is already gone.
        if (file.exists()) {
            return true;
        }
        // Without a stream, false is returned and no file is created.
        InputStream is = IoUtils.getInputStream(url);
        if (is == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 16 KiB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[16 * 1024];
            int bytesRead;
            while ((bytesRead = is.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
            }
            fos.flush();

            AdCoreLog.d(TAG, "saveInputStreamToFile for image: " + url);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete(); // 出现异常的话，数据不完整，删除文件
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
        return true;
    }

    /**
     * 缓存文件只能保存一周。一周以前的缓存文件删除。也限制了缓存文件的总大小
     *
     * @param dirStr
     */
    private static void trimDirectory(String dirStr, long sizeLimit) {
        if (dirStr == null) {
            return;
        }
        File dir = new File(dirStr);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        long current = System.currentTimeMillis();
        if (files != null) {
            for (File file : files) {
                // Age pass: a file last modified 8 days ago gives current - lastModified of about
                // 691,200,000 ms, which is above the limit, so it is deleted.
                if (file != null && (current - file.lastModified() > CACHE_EXPIRE_MS)) {
                    file.delete();
                }
            }
        }
        // Measured after the age pass, so expired files no longer count.
        long availableSize = getAvailableDiskSize();
        long cacheSize = getDirSize(dirStr);
        AdCoreLog.d(TAG, "dirStr:" + dirStr + " availableSize:" + availableSize + " cacheSize:" + cacheSize);
        // The size pass runs when the directory is over the limit or free space is under it. For
        // example, ad_cache at 12 MiB with ample free space deletes its oldest files until the
        // running total is at most 10,485,760 bytes.
        if (cacheSize > sizeLimit || availableSize < sizeLimit) {
            File[] filesSortedByTime = listFilesSortedByTime(dirStr);
            if (filesSortedByTime != null) {
                long dirSize = cacheSize;  // 本地缓存按照时间顺序从旧到新排列
                for (File file : filesSortedByTime) {
                    if (file != null) {
                        AdCoreLog.d(TAG, "file deleted: " + file.getName());
                        // dirSize is reduced before the delete, and the delete's result is not
                        // checked. The break test uses this running total and the free space read
                        // before the loop.
                        dirSize -= file.length();
                        file.delete();
                    }
                    if (dirSize <= sizeLimit && availableSize >= sizeLimit) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 清理缓存文件夹，保证2个条件
     * 1、缓存文件只能保存一周。一周以前的缓存文件删除。
     * 2、限制了缓存文件的总大小
     */
    public static void trimCaches() {
        // Each directory is trimmed against its own limit, ad_cache first.
        trimDirectory(FileCache.getCacheDir(), CACHE_SIZE_LIMIT);
        trimDirectory(FileCache.getImageCacheDir(), IMAGE_CACHE_SIZE_LIMIT);
    }

    private static long getDirSize(String dirStr) {
        if (dirStr == null) {
            return 0;
        }
        long ret = 0;
        File dir = new File(dirStr);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    ret += file.length();
                }
            }
        }

        return ret;
    }

    private static File[] listFilesSortedByTime(String dirStr) {
        if (dirStr == null) {
            return null;
        }
        File dir = new File(dirStr);
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            try {
                // Sorted oldest first; if sorting throws, the error is printed and the array is
                // returned as it stands.
                Arrays.sort(files, new FileLastModifiedComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return files;
    }

    /**
     * 获取剩余磁盘空间
     *
     * @return
     */
    public static long getAvailableDiskSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are block size times available blocks, computed in long: 4096 × 2560 gives
        // 10,485,760.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 通过图片 url 获取 bitmap，会去检查 md5 并支持网络加载
     * -- 可能的异常逻辑：网络异常，内存分配失败；文件读取失败；文件MD5校验失败；并且网络请求本身也有异常。
     *
     * @param url
     * @param md5
     * @return
     */
    public static Bitmap getBitmapWithMd5(String url, String md5) {
        Bitmap img = null;
        String fileStr = getPicCachePath(url);
        // A null md5 skips validation. fileStr is null when no cache directory exists, and then
        // nothing is read or downloaded.
        if (fileStr != null && (md5 == null || FileCache.validateFile(fileStr, md5))) {
            img = Utils.fromFileToBitmap(fileStr);
        }
        if (img == null) {
            // Second attempt when no bitmap came from disk: download (skipped if the file already
            // exists), validate again, then read.
            FileCache.downloadStreamToFile(FileCache.getCacheDir(), url, fileStr);
            if (fileStr != null && (md5 == null || FileCache.validateFile(fileStr, md5))) {
                img = Utils.fromFileToBitmap(fileStr);
            }
        }
        return img;
    }

    /**
     * 计算文件的MD5
     *
     * @param file 文件对象
     * @return 如果文件是正常的，则返回文件的MD5，否则返回null
     */
    public static String calculateFileMd5(File file) {
        // file must be non-null. A missing path or a directory returns null, as does any exception
        // while reading.
        if (!file.isFile()) {
            return null;
        }
        String ret = null;
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 8192)) != -1) {
                digest.update(buffer, 0, len);
            }
            // An MD5 digest is 16 bytes, giving 32 lowercase hex characters with no separator.
            ret = bytesToHex(digest.digest(), "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 字节转换16进制编码
     *
     * @param bytes
     * @param explode
     * @return
     */
    public static String bytesToHex(byte[] bytes, String explode) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns the signed byte into 0 to 255: byte -1 gives "ff", and byte 10 gives
            // "0a" through the zero pad. explode follows every byte, including the last, so ":"
            // yields "0a:ff:".
            int val = b & 0xff;
            if (val < 0x10) {
                result.append("0" + Integer.toHexString(val));
                result.append(explode);
            } else {
                result.append(Integer.toHexString(val));
                result.append(explode);
            }
        }
        return result.toString();
    }
}
