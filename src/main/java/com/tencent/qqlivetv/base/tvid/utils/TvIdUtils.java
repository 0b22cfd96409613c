/*
 * Gathers device identifiers and hardware facts for a TV client, and stores or recovers an id
 * string through an image reached by a ContentResolver Uri. Most identifier getters delegate to
 * DeviceUtil and NetworkAddressUtils. CPU core count and total memory are read once from /sys and
 * /proc, then cached both in static fields and in SharedPrefsUtils so later calls and later
 * processes skip the file read. Saving first writes the id into the EXIF Make tag of a private
 * copy of a bundled JPEG and streams that copy to the Uri, falling back to writing the raw string
 * as the Uri's content; reading tries the EXIF tag first and then the first text line. The read
 * and save entry points are static synchronized, so they share the class lock and never
 * interleave.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.utils.PermissionUtils;
import com.tencent.qqlivetv.base.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class TvIdUtils {

    /**
     * -1 means not yet known; getCpuCoreCount fills it from preferences or from the sysfs scan.
     */
    private static int cpuCoreCount = -1;
    /**
     * Total memory from the first /proc/meminfo line, in kB; stays non-positive until
     * getTotalMemory succeeds.
     */
    private static int boxMemorySize = -1;
    /**
     * Process-wide flag that lets getTvIdImageFile delete a leftover icon copy only on its first
     * call in this process, so the next EXIF write starts from a fresh copy of the asset.
     */
    private static boolean hasCleanedIcon = false;

    public static String getRouterMacAddress(Context context) {
        return "";
    }

    public static boolean checkReadStoragePermission() {
        // Returns true only when an app context exists, the platform is API 23 or newer and
        // READ_EXTERNAL_STORAGE is granted; below API 23 it logs and returns false.
        if (AppContext.getAppContext() != null && Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtils.isPermissionMissing(AppContext.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return true;
            }
        }
        TvLog.info("TvIdUtils", "### not READ_EXTERNAL_STORAGE permission");
        return false;
    }

    /**
     * Each stream is closed in its own try block, so a null stream is skipped and one failing
     * close does not stop the rest; the only caller is writeIdInfoToImageExif, hence the log text.
     */
    private static void closeStreams(InputStream origin, OutputStream outStream, FileInputStream is, FileOutputStream os) {
        if (origin != null) {
            try {
                origin.close();
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            }
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            }
        }
    }

    /**
     * Create File and its directory
     *
     * @return true if success.
     */
    private static boolean createFileWithDirs(File file) throws IOException {
        // Create the parent directory
        File parenDir = file.getParentFile();
        // A false from mkdirs aborts before createNewFile; createNewFile itself returns false when
        // the file already exists.
        if (parenDir != null && !parenDir.exists()) {
            if (!parenDir.mkdirs()) return false;
        }

        // Create the file
        return file.createNewFile();
    }

    /**
     * Copy the stream's data to file
     *
     * @param origin input stream
     * @param file the file which the data will be writen
     * @return the OutputStream of the writen file.
     */
    private static FileOutputStream copyStreamToFile(InputStream origin, File file) throws IOException {
        // The returned stream is left open and origin is not closed here; the caller owns both and
        // must close them, as writeIdInfoToImageExif does through closeStreams.
        FileOutputStream outFileStream = new FileOutputStream(file);
        // Now copy the origin jpg file
        byte[] buf = new byte[1024];
        int len;
        while ((len = origin.read(buf)) != -1) {
            outFileStream.write(buf, 0, len);
        }
        outFileStream.flush();
        return outFileStream;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }


    public static int getCpuCoreCount() {
        // Checks the in-memory value, then the persisted preference, and only then scans sysfs; a
        // scan result is stored in both places so it is not repeated.
        if (cpuCoreCount >= 1)
            return cpuCoreCount;

        cpuCoreCount = SharedPrefsUtils.getInt("cpu_core_number", -1);
        if (cpuCoreCount > 0)
            return cpuCoreCount;

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by one or more digits
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null && files.length > 0) {
                // Return the number of cores (virtual CPU devices)
                TvLog.debug("TvIdUtils", "CPU Count: " + (files.length));
                cpuCoreCount = files.length;
                SharedPrefsUtils.putInt("cpu_core_number", cpuCoreCount);
                return cpuCoreCount;
            }
        } catch (Exception e) {
            TvLog.error("TvIdUtils", "CPU Count: Failed. " + e.toString());
        }

        // The fallback of 1 is not stored, so cpuCoreCount keeps the value read from preferences
        // and the next call scans again.
        return 1;
    }

    @SuppressLint("HardwareIds")
    public static String getHardwareId() {
        return DeviceUtil.getSerial();
    }

    public static String getEncodedHardwareId() {
        String result = getHardwareId();
        // Null or empty ids are returned unchanged; otherwise the id is percent-encoded as UTF-8,
        // so a space becomes a plus sign, and if encoding throws the raw id is returned.
        if (!TextUtils.isEmpty(result)) {
            try
            {
                result = URLEncoder.encode(result, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                KTLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * The context is not used.
     */
    public static String getEthernetMacAddress(Context context) {
        return NetworkAddressUtils.getEthernetMacAddress();
    }

    /**
     * Synchronized method.
     * Read info from image's extra info first, if not, read from image's content.
     */
    synchronized public static String readIdInfoFromImage(ContentResolver resolver, Uri uri) {
        // An empty or null EXIF result, including every call below API 24, triggers the content
        // fallback; with a null resolver or uri both readers return an empty string.
        String idInfo = readIdInfoFromImageExif(resolver, uri);
        if (TextUtils.isEmpty(idInfo)) {
            idInfo = readIdInfoFromImageContent(resolver, uri);
        }
        return idInfo;
    }

    private static String readIdInfoFromImageContent(ContentResolver resolver, Uri uri) {
        String idInfo = "";
        if (resolver != null && uri != null) {
            AssetFileDescriptor afd = null;
            InputStream is = null;
            BufferedReader reader = null;
            try {
                // Opens the Uri read-only and keeps only the first line, decoded with the platform
                // default charset; readLine returns null for empty content, so the result can be
                // null as well as empty.
                afd = resolver.openAssetFileDescriptor(uri, "r");
                if (afd != null) {
                    is = afd.createInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));
                    idInfo = reader.readLine();
                }
                TvLog.info("TvIdUtils", "### getIdInfoFromImageFileContent: " + idInfo);
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + e.toString());
            } finally {
                // Each resource closes in its own try block, so one failing close does not skip
                // the others.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + e.toString());
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + e.toString());
                    }
                }
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + e.toString());
                    }
                }
            }
        }
        return idInfo;
    }

    private static String readIdInfoFromImageExif(ContentResolver resolver, Uri uri) {
        String idInfo = "";
        if (resolver != null && uri != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = resolver.openAssetFileDescriptor(uri, "r");
                // The FileDescriptor constructor of android.media.ExifInterface exists only from
                // API 24, so older platforms keep the empty string and the caller falls back to
                // reading content.
                if (afd != null && Build.VERSION.SDK_INT >= 24) {
                    FileDescriptor fd = afd.getFileDescriptor();
                    ExifInterface exifInterface = new ExifInterface(fd);
                    // The id is kept in the Make tag, the same tag writeIdInfoToImageExif sets;
                    // getAttribute gives null when the tag is absent.
                    idInfo = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                }
                TvLog.info("TvIdUtils", "### getIdInfoFromImageFileExtraInfo: " + idInfo);
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### getIdInfoFromImageExtraInfo ex: " + e.toString());
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### getIdInfoFromImageExtraInfo ex: " + e.toString());
                    }
                }
            }
        }
        return idInfo;
    }

    public static String getLocalIpAddress() {
        return NetworkAddressUtils.getLocalIpAddress();
    }

    public static int getTotalMemory() {

        // Same two-level cache as getCpuCoreCount: static field first, then SharedPrefsUtils under
        // its own key.
        if (boxMemorySize > 0) return boxMemorySize;

        boxMemorySize = SharedPrefsUtils.getInt("box_memory_size", -1);
        if (boxMemorySize > 0) return boxMemorySize;

        String memoryInfo = null;
        FileReader fileReader = null;
        BufferedReader bufReader = null;

        try {
            fileReader = new FileReader("/proc/meminfo");
            bufReader = new BufferedReader(fileReader, 8 * 1024);
            // The first meminfo line looks like "MemTotal:   2048000 kB"; splitting on whitespace
            // gives "MemTotal:", "2048000" and "kB", so parts[1] parses to 2048000, a size in kB.
            if ((memoryInfo = bufReader.readLine()) != null) {
                String[] parts = memoryInfo.split("\\s+");
                if (parts != null && parts.length > 1) {
                    boxMemorySize = Integer.parseInt(parts[1]);
                    SharedPrefsUtils.putInt("box_memory_size", boxMemorySize);
                }
            }
        } catch (IOException e) {
            TvLog.error("TvIdUtils", "getTotalMemory IOException: " + e.toString());
        } catch (NumberFormatException e) {
            TvLog.error("TvIdUtils", "getTotalMemory NumberFormatException: " + e.toString());
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                TvLog.error("TvIdUtils", "getTotalMemory close IOException: " + e.toString());
            }
        }
        // On a read or parse failure nothing is persisted and the value from preferences, -1 by
        // default, is returned, so callers must handle a non-positive result.
        return boxMemorySize;
    }

    private static File getTvIdImageFile() {
        // The path sits under the app's private files directory, which needs no storage
        // permission; AppContext must already hold a context or this throws.
        String packPath = AppContext.getAppContext().getFilesDir().getAbsolutePath();
        final String TVID_IMAGE_FILE_NAME = packPath + "/tvid_pic/tvid_video_icon.jpg";
        File file = new File(TVID_IMAGE_FILE_NAME);
        // The flag is set whether or not the file existed, so only the first call in a process can
        // delete it.
        if (!hasCleanedIcon) {
            if (file.exists()) {
                boolean deleteSuccess = file.delete();
                TvLog.info("TvIdUtils", "### getTvIdImageFile delete file: " + deleteSuccess);
            }
            hasCleanedIcon = true;
        }
        return file;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        return NetworkAddressUtils.getWifiMacAddress(context);
    }

    public static boolean canUseExternalStorage() {
        // Any exception from StorageUtils is printed and reported as false.
        boolean isStoreBoot = false;
        try {
            isStoreBoot = StorageUtils.canUseExternalStorage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isStoreBoot;
    }

    /**
     * Synchronized method.
     * Try write info to image's extra info first, if fail, then write to image's content.
     */
    synchronized public static boolean saveIdInfoToImage(ContentResolver resolver, Uri uri, String idInfo) {
        boolean success = false;
        // The content fallback runs only when the EXIF path returns false, which includes a failed
        // file creation or any exception while tagging or copying; a null resolver, null uri or
        // empty idInfo makes both writers return false.
        success = writeIdInfoToImageExif(resolver, uri, idInfo);
        if (!success) {
            success = writeIdInfoToImageContent(resolver, uri, idInfo);
        }
        return success;
    }

    /**
     * writeIdInfoToImageContent
     * 将info信息写入图片文件的内容
     */
    private static boolean writeIdInfoToImageContent(ContentResolver resolver, Uri uri, String idInfo) {
        boolean success = false;
        // Writes idInfo with no trailing line break; readIdInfoFromImageContent still reads it
        // back because readLine ends the line at end of stream.
        if (resolver != null && uri != null && !TextUtils.isEmpty(idInfo)) {
            OutputStream os = null;
            Writer writer = null;
            try {
                os = resolver.openOutputStream(uri);
                writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(idInfo);
                writer.flush();
                success = true;
                TvLog.info("TvIdUtils", "### saveIdInfoToImageFileContent success");
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileContent ex:" + e.toString());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### saveIdInfoToImageFileContent ex:" + e.toString());
                    }
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        TvLog.error("TvIdUtils", "### saveIdInfoToImageFileContent ex:" + e.toString());
                    }
                }
            }
        }
        return success;
    }

    /**
     * writeIdInfoToImageExif
     * 将info信息写入生成的图片信息文件中的extraInfo内。
     */
    private static boolean writeIdInfoToImageExif(ContentResolver resolver, Uri uri, String idInfo) {
        boolean success = false;
        if (resolver != null && uri != null && !TextUtils.isEmpty(idInfo)) {
            InputStream origin = null;
            OutputStream outStream = null;
            FileInputStream is = null;
            FileOutputStream os = null;
            try {
                // On the first call in a process the previous copy has just been deleted, so the
                // asset is copied afresh; later calls reuse the already tagged copy.
                File tvIdImageFile = getTvIdImageFile();
                if (!tvIdImageFile.exists()){
                    boolean fileCreateSuccess = createFileWithDirs(tvIdImageFile);
                    if (!fileCreateSuccess){
                        // Returning here still runs the finally block, where every stream is still
                        // null.
                        return false;
                    }
                    // Assets are read-only, so the bundled JPEG is copied to a file that
                    // ExifInterface can rewrite.
                    origin = AppContext.getAppContext().getAssets().open("tvid_video_icon.jpg");
                    os = copyStreamToFile(origin, tvIdImageFile);
                }

                // Setting Make replaces any id left by an earlier save in this process, and
                // saveAttributes rewrites the file at this path.
                ExifInterface exifInterface = new ExifInterface(tvIdImageFile.getAbsolutePath());
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, idInfo);
                exifInterface.saveAttributes();
                TvLog.info("TvIdUtils", "### saveIdInfoToImageFileExtraInfo saveAttributes");

                is = new FileInputStream(tvIdImageFile);
                outStream = resolver.openOutputStream(uri);
                // The tagged file is streamed to the Uri in 1024-byte chunks; success becomes true
                // only after the final flush, so any failure here leaves it false and lets
                // saveIdInfoToImage try the content write.
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    outStream.write(buf, 0, len);
                }
                outStream.flush();
                success = true;
                TvLog.info("TvIdUtils", "### saveIdInfoToImageFileExtraInfo success");
            } catch (Exception e) {
                TvLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            } finally {
                closeStreams(origin, outStream, is, os);
            }
        }
        return success;
    }
}
