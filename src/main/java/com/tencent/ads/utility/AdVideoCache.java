/*
 * Keeps ad videos on external app storage as files named from a vid, a quality tag and a suffix,
 * inside a directory that getVideoDir creates on first use and then keeps in a static field. Most
 * methods go through that directory and return null, 0 or nothing when it is unavailable.
 * isCachedFile sets a file's modified time to now on every hit, so the age used by
 * getOldestModifiedTime and trimCache counts from last use, not from download. findCachedVideo
 * picks the best stored quality and deletes the other cached copies of the same vid.
 */
package com.tencent.ads.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>缓存文件路径为：getExternalFilesDir/ad/video/{vid}_{quality}.mp4，边播边下的文件以 .ol.mp4 结尾</p>
 */
public class AdVideoCache {

    private static final String TAG = "AdVideoCache";
    private static final String SEPARATOR = File.separator;

    private static final String VIDEO_SUFFIX = ".mp4";
    /**
     * This suffix itself ends with VIDEO_SUFFIX, so a test of endsWith(VIDEO_SUFFIX) also matches
     * online files; listCacheFiles checks both suffixes to leave them out.
     */
    public static final String ONLINE_VIDEO_SUFFIX = ".ol" + VIDEO_SUFFIX;

    /**
     * Stays null until getVideoDir first builds a path; after that the context and SD card are no
     * longer checked.
     */
    private static String cacheDir = null;
    private static String offlineDir = null;

    /**
     * 获取文件绝对路径
     *
     * @param vid       视频VID
     * @param quality   视频清晰度
     * @param isOnline  是否边播边下
     * @return 文件路径，缓存目录不可用时为null
     */
    public static String buildFilePath(String vid, String quality, boolean isOnline) {
        if (getVideoDir() == null) return null;
        String suffix = VIDEO_SUFFIX;
        if (isOnline) {
            suffix = ONLINE_VIDEO_SUFFIX;
        }
        // getVideoDir ends with a separator, so plain concatenation works: vid "abc", quality
        // "hd", online gives <dir>abc_hd.ol.mp4.
        return getVideoDir() + vid + "_" + quality + suffix;
    }

    /**
     * 缓存文件探测
     *
     * @param vid       视频VID
     * @param quality   视频清晰度
     * @param isOnline  是否边播边下
     * @return 已缓存的文件路径，没有时为null
     */
    public static String findCachedVideo(String vid, String quality, boolean isOnline) {
        // index is the rank of the requested quality in allQuality, best first, matched ignoring
        // case; -1 means an unknown tag, which falls back to an exact path lookup with the tag as
        // given.
        int index = -1;
        String[] allQuality = {"fhd", "shd", "hd", "sd", "msd"};
        for (int i = 0; i < allQuality.length; i++) {
            String q = allQuality[i];
            if (q.equalsIgnoreCase(quality)) {
                index = i;
                break;
            }
        }
        String result = null;
        boolean firstFound = false;
        if (index > -1) {
            // The first cached file at or above the requested rank wins, and every cached file
            // found after it is deleted. Example: request "hd" (index 2) with shd and sd cached:
            // shd (i=1) is returned and sd is deleted. If only sd (i=3) exists, nothing is
            // returned and nothing is deleted, because firstFound stays false.
            for (int i = 0; i < allQuality.length; i++) {
                String q = allQuality[i];
                String file = buildFilePath(vid, q, isOnline);
                if (isCachedFile(file)) {
                    if (!firstFound && i <= index) {
                        firstFound = true;
                        result = file;
                    } else if (firstFound) { // 删除多余
                        File f = new File(file);
                        AdCoreLog.d(TAG, "file deleted: " + f.getName());
                        f.delete();
                    }
                }
            }
        } else {
            String file = buildFilePath(vid, quality, isOnline);
            if (isCachedFile(file)) {
                result = file;
            }
        }
        return result;
    }

    public static long getOldestModifiedTime() {
    	String dir = getVideoDir();
    	if (dir == null) return 0;
    	long oldestModifiedTime = 0;
		File file = new File(dir);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f != null && f.getName().endsWith(VIDEO_SUFFIX)) {
						long modifyTime = f.lastModified();
						// 0 serves as "none seen yet", so the first matching file always sets the
						// value; online files also match because their suffix ends with .mp4.
						if (modifyTime < oldestModifiedTime || oldestModifiedTime == 0) {
							oldestModifiedTime = modifyTime;
						}
					}
				}
			}
		}
    	// Integer division turns milliseconds into seconds; 0 means no directory or no video file.
    	return oldestModifiedTime / 1000;
    }
    
    /**
     * 获取缓存目录，后面带有分隔符
     *
     * @return 缓存目录，不可用时为null
     */
    public static String getVideoDir() {
        if (cacheDir != null) return cacheDir;
        if (AdCoreUtils.CONTEXT == null) return null;
        // Unlike getOfflineDir, this path also needs the SD card check to pass.
        if (!AdCoreUtils.isSDCardExist()) return null;
        try {
            File sysPath = AdCoreUtils.CONTEXT.getExternalFilesDir(null);
            if (sysPath != null) {
                // Gives <external files>/ad/video/ with a trailing separator. The path is kept
                // whether or not mkdirs succeeds, so later calls return it without retrying
                // creation.
                cacheDir = String.valueOf(sysPath.getAbsoluteFile()) + SEPARATOR + "ad"
                        + SEPARATOR + "video" + SEPARATOR;
                File scacheDir = new File(cacheDir);
                if (!scacheDir.exists()) {
                    scacheDir.mkdirs();
                }
            }
        } catch (Throwable t) {
            // do nothing
        }
        return cacheDir;
    }

    /**
     * 获取离线下载视频缓存目录，后面带有分隔符
     *
     * @return 离线缓存目录，不可用时为null
     */
    public static String getOfflineDir() {
        // Works like getVideoDir but uses the video_offline folder, skips the SD card check and
        // keeps its own cached field.
        if (offlineDir != null) return offlineDir;
        if (AdCoreUtils.CONTEXT == null) return null;
        try {
            File sysPath = AdCoreUtils.CONTEXT.getExternalFilesDir(null);
            if (sysPath != null) {
                offlineDir = String.valueOf(sysPath.getAbsoluteFile()) + SEPARATOR + "ad"
                        + SEPARATOR + "video_offline" + SEPARATOR;
                File scacheDir = new File(offlineDir);
                if (!scacheDir.exists()) {
                    scacheDir.mkdirs();
                }
            }
        } catch (Throwable t) {
            // do nothing
        }
        return offlineDir;
    }

    /**
     * 删除所有视频缓存
     */
    public static void deleteAll() {
        String dir = getVideoDir();
        if (dir == null) return;
        File file = new File(dir);
        // Removes every direct entry, online files included; File.delete fails on a non-empty
        // subdirectory, so such entries remain.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取全部缓存文件（排除边播边下的）并按修改时间从远到近排序
     *
     * @return 缓存文件列表，缓存目录不可用时为null
     */
    private static ArrayList<File> listCacheFiles() {
        String dir = getVideoDir();
        if (dir == null) return null;
        File dirFile = new File(dir);
        ArrayList<File> result = new ArrayList<File>();
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        String name = f.getName();
                        // Excludes files still being written alongside playback, so trimCache only
                        // ever deletes finished files.
                        if (name.endsWith(VIDEO_SUFFIX) && !name.endsWith(ONLINE_VIDEO_SUFFIX)) {
                            result.add(f);
                        }
                    }
                }
            }
            if (!Utils.isEmpty(result)) {
                FileSortUtils.sortByModifiedTime(result);
            }
        }
        // Returns an empty, non-null list when the directory does not exist.
        return result;
    }

    /**
     * 获取所有已下载视频的VID列表
     *
     * @return VID列表，缓存目录不可用时为null
     */
    public static ArrayList<String> listVideoIds() {
        String dir = getVideoDir();
        if (dir == null) return null;
        ArrayList<String> result = new ArrayList<String>();
        File dirFile = new File(dir);
        if (!dirFile.exists()) return result;
        File[] files = dirFile.listFiles();
        if (Utils.isEmpty(files)) return result;
        // The set merges copies of one vid stored at several qualities or with both suffixes; the
        // order of the returned list is unspecified.
        Set<String> set = new HashSet<String>();
        for (File f : files) {
            if (f != null) {
                String name = f.getName();
                if (TextUtils.isEmpty(name)) continue;
                if (name.endsWith(VIDEO_SUFFIX) || name.endsWith(ONLINE_VIDEO_SUFFIX)) {
                    String vid = parseVideoId(name);
                    if (!TextUtils.isEmpty(vid)) {
                        set.add(vid);
                    }
                }
            }
        }
        result.addAll(set);
        return result;
    }

    /**
     * 文件名称转Vid
     *
     * @param filename 缓存文件名
     * @return VID，无法解析时为null
     */
    private static String parseVideoId(String filename) {
        if (TextUtils.isEmpty(filename)) return null;
        // 只处理视频文件
        if (!filename.endsWith(ONLINE_VIDEO_SUFFIX) && !filename.endsWith(VIDEO_SUFFIX)) {
            return null;
        }
        // 去除清晰度标识
        int index = filename.indexOf("_");
        if (index > 0) {
            return filename.substring(0, index);
        }
        return null;
    }

    /**
     * Counts entries ending in .mp4, so online files are included.
     */
    public static int getVideoCount() {
        String dir = getVideoDir();
        if (dir == null) return 0;
        File file = new File(dir);
        int result = 0;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.getName().endsWith(VIDEO_SUFFIX)) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检查文件是否存在
     *
     * @param fileName 文件路径
     * @return 文件存在且非空时为true
     */
    public static boolean isCachedFile(String fileName) {
        if (fileName == null) return false;
        File f = new File(fileName);
        if (f != null && f.exists()) {
            long fileSize = f.length();
            // A zero-length file counts as not cached and keeps its old modified time.
            if (fileSize <= 0) {
                AdCoreLog.d(TAG, "file is empty: " + fileName);
                return false;
            }
            // 更新文件时间
            f.setLastModified(System.currentTimeMillis());
            AdCoreLog.d(TAG, "file cached: " + fileName);
            return true;
        }
        return false;
    }

    /**
     * 清理视频缓存
     *
     * @param maxCount   最多保留的文件数量
     * @param expireDate 最久保留的天数
     */
    public static void trimCache(int maxCount, int expireDate) {
        AdCoreLog.d(TAG, "maxVideoCacheCount: " + maxCount + ", cacheExpiredDay: " + expireDate);
        // The 24L makes the product long; for example, 30 days is 2,592,000,000 ms, which is
        // beyond int range.
        final long expireMs = expireDate * 24L * 3600 * 1000;// 保留天数对应的毫秒数
        // 排序
        ArrayList<File> files = listCacheFiles();
        long currentTime = System.currentTimeMillis();
        if (files != null) {
            // number tracks how many files remain. While it exceeds maxCount, files are deleted in
            // list order whatever their age. Example: maxCount 3 and 5 files deletes the first two
            // (5 to 4 to 3), then checks the other three only for expiry. So the order from
            // listCacheFiles decides which files go first, and maxCount 0 deletes them all.
            int number = files.size();
            for (File f : files) {
                if (f != null) {
                    if (number > maxCount) {
                        AdCoreLog.d(TAG, "file deleted: " + f.getName());
                        f.delete();
                    } else {
                        long historyTime = currentTime - f.lastModified();
                        if (historyTime > expireMs) {
                            AdCoreLog.d(TAG, "file deleted: " + f.getName());
                            f.delete();
                        } else {
                            // A kept file skips the decrement below, so number still counts it.
                            continue;// 还未过期且视频缓存总数量正常的情况下，继续处理下一个
                        }
                    }
                    number--;// 剩余视频数量
                }
            }
        }
    }

}
