/*
 * Static helpers that collect hardware and display facts: memory, storage, CPU, screens and build
 * identifiers. Values are kept at two lifetimes. Total memory, CPU count, screen size and the
 * StatFs handle live in static fields for the process. Board, device, model, manufacturer, Android
 * ID, CPU arch, processor count, screen count, screen list and total storage are persisted in the
 * "device_utils" NamedSharedPrefs and reused across launches. Each prefs-backed getter calls
 * initPrefs first. It reuses a stored value only when that value is non-empty or positive, so an
 * empty or zero result is recomputed on the next call.
 */
package com.tencent.qqlivetv.base.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.prefs.NamedSharedPrefs;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * Holds total memory in KB; 0 means neither /proc/meminfo nor ActivityManager has produced a
     * value yet.
     */
    private static long cachedTotalMemory;
    private static int[] cachedScreenSize;
    private static ActivityManager activityManager;
    /**
     * Built once for the external storage directory and shared by both storage getters.
     */
    private static StatFs storageStats;
    /**
     * Stays 0 until a sysfs listing succeeds, so a failed count is retried.
     */
    private static int cachedCpuCount;
    private static DisplayManager displayManager;

    /**
     * These four fields and androidId only hold the last returned value, because each getter
     * re-reads prefs before using them.
     */
    private static String board;

    private static String androidId;

    private static String model;

    private static String device;

    private static String manufacturer;

    /**
     * Volatile so the double-checked creation in initPrefs publishes a fully built instance.
     */
    private static volatile NamedSharedPrefs prefs;

    /**
     * The persisted ID wins. The secure setting is queried through DeviceInfoMonitor and stored
     * only when nothing non-empty was saved before.
     */
    public static String getAndroidId(Context context) {
        initPrefs();
        androidId = prefs.getString("kt_androidid");
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceInfoMonitor.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            prefs.putString("kt_androidid", androidId);
            KTLog.d("DeviceUtil", "getAndroidID" + "=" + androidId);
        }
        return androidId;
    }

    /**
     * Returns available RAM in MB, for example 536,870,912 bytes / 1024 / 1024 = 512. Only the
     * first call needs a usable context, since the ActivityManager is kept afterwards.
     */
    public static long getAvailableMemory(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024 / 1024;
    }

    /**
     * 获取磁盘空间大小
     */
    @SuppressWarnings("deprecation")
    public static float getTotalStorage() {
        // If StatFs cannot be built, it returns -1 and leaves storageStats null, so the next call
        // tries again.
        if (storageStats == null) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                storageStats = new StatFs(sdcardDir.getPath());
            } catch (Exception e) {
                KTLog.e("DeviceUtil", "getTotalStorage failed", e);
                return -1;
            }
        }
        long totalBytes;
        // Before API 18 only the int getters exist. Assigning them to longs first makes the
        // multiplication run in long arithmetic.
        if (Build.VERSION.SDK_INT < 18) {
            long blockSize = storageStats.getBlockSize();
            long availableBlocks = storageStats.getAvailableBlocks();
            totalBytes = blockSize * availableBlocks;
        } else {
            totalBytes = storageStats.getBlockSizeLong() * storageStats.getAvailableBlocksLong();
        }
        // The divisor is 1,073,741,824, which still fits an int. For example, 4096-byte blocks ×
        // 262,144 blocks gives 1.0.
        float totalMBytes = (totalBytes *1.0f )/ (1024 * 1024 * 1024);
        return totalMBytes;
    }

    public static String getBoard() {
        initPrefs();
        board = prefs.getString("kt_board");
        if (TextUtils.isEmpty(board)) {
            board = Build.BOARD;
            prefs.putString("kt_board", board);
            KTLog.d("DeviceUtil", "getBoard=" + board);
        }
        return board;
    }

    /**
     * Scans /proc/cpuinfo for the first line containing "Hardware" that has text after a colon. It
     * returns the trimmed text between the first and second colon, e.g. "Hardware\t: abc" gives
     * "abc". Any exception, or no such line, yields "Unknown".
     */
    private static String readCpuArchFromCpuInfo() {
        String cpuArch = "Unknown";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            String temp;
            fileReader = new FileReader(new File("/proc/cpuinfo"));
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                temp = bufferedReader.readLine();
                if (temp == null) {
                    break;
                } else if (temp.contains("Hardware")) {
                    String[] parts = temp.split(":");
                    if (parts.length > 1 && parts[1] != null) {
                        cpuArch = parts[1].trim();
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            KTLog.e("DeviceUtil", "[getCpuArchByLowLevel] e = " + exception);
            cpuArch = "Unknown";
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                KTLog.e("DeviceUtil", "[getCpuArchByLowLevel] finally e = " + e);
            }
        }
        return cpuArch;
    }

    /**
     * From API 21 the first supported ABI is used, and below that the cpuinfo Hardware line. An
     * empty result returns "Unknown" without saving it, so the lookup repeats. The "Unknown" from
     * readCpuArchFromCpuInfo is non-empty and does get persisted.
     */
    public static String getCpuArch() {
        initPrefs();
        String cpuArch = prefs.getString("cpu_arch_key");
        if (!TextUtils.isEmpty(cpuArch)) {
            return cpuArch;
        }
        if (Build.VERSION.SDK_INT < 21) {
            cpuArch = readCpuArchFromCpuInfo();
        } else if (!(Build.SUPPORTED_ABIS == null || Build.SUPPORTED_ABIS.length <= 0 || Build.SUPPORTED_ABIS[0] == null)) {
            cpuArch = Build.SUPPORTED_ABIS[0];
        }
        if (TextUtils.isEmpty(cpuArch)) {
            return "Unknown";
        }
        prefs.putValue("cpu_arch_key", cpuArch);
        return cpuArch;
    }

    /**
     * Selects the per-core cpuN entries under the sysfs CPU directory for getCpuCount.
     */
    static class CpuFileFilter implements FileFilter {
        CpuFileFilter() {
        }

        @Override
        public boolean accept(File pathname) {
            // matches() must cover the whole name, so cpufreq or cpuidle are excluded, while
            // cpu0, cpu9 and cpu10 count.
            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Counts the cpuN entries in sysfs. A null listing or an exception leaves the result at 0.
     * That 0 is returned uncached, and DeviceLevelManager treats it as two or fewer cores.
     */
    public static int getCpuCount() {
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        try {
            File[] listFiles = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter());
            if (listFiles != null) {
                KTLog.d("DeviceUtil", "CPU Count: " + listFiles.length);
                cachedCpuCount = listFiles.length;
            }
        } catch (Exception e) {
            KTLog.e("DeviceUtil", "CPU Count: Failed. " + e);
        }
        return cachedCpuCount;
    }

    public static String getDevice() {
        initPrefs();
        device = prefs.getString("kt_device");
        if (TextUtils.isEmpty(device)) {
            device = Build.DEVICE;
            prefs.putString("kt_device", device);
            KTLog.d("DeviceUtil", "getDevice=" + device);
        }
        return device;
    }

    /**
     * From API 17 this counts the DisplayManager displays; older versions are assumed to have one
     * screen. If getDisplays returns null, the non-positive value read from prefs is stored and
     * returned unchanged.
     */
    public static int getScreenCount(Context context) {
        initPrefs();
        int count = prefs.getInt("screen_count_key");
        if (count > 0) {
            return count;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (displayManager == null) {
                displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            }
            Display[] dis = displayManager.getDisplays();
            if (dis != null) {
                count = dis.length;
            }
        } else {
            count = 1;
        }
        prefs.putValue("screen_count_key", count);
        return count;
    }

    /**
     * Joins the pixel size of each display as "WxH" with "&", e.g. "1920x1080&1280x720". Below API
     * 17 only the default display from getScreenSize is listed. An empty string is saved but is
     * not treated as cached, so later calls rebuild the list.
     */
    public static String getScreenList(Context context) {
        initPrefs();
        String screenList = prefs.getString("screen_list_key");
        if (!TextUtils.isEmpty(screenList)) {
            return screenList;
        }
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 17) {
            if (displayManager == null) {
                displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            }
            Display[] dis = displayManager.getDisplays();
            if (dis != null && dis.length > 0) {
                for (int i = 0; i < dis.length; i++) {
                    Display display = dis[i];
                    if (display != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        display.getMetrics(metrics);
                        sb.append(metrics.widthPixels);
                        sb.append("x");
                        sb.append(metrics.heightPixels);
                        if (i < dis.length - 1) {
                            sb.append("&");
                        }
                    }
                }
            }
        } else {
            int[] wh = getScreenSize(context);
            if (wh != null && wh.length > 1) {
                sb.append(wh[0]);
                sb.append("x");
                sb.append(wh[1]);
            }
        }
        String list = sb.toString();
        prefs.putValue("screen_list_key", list);
        return list;
    }

    public static String getManufacturer() {
        initPrefs();
        manufacturer = prefs.getString("kt_manufacturer");
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
            prefs.putString("kt_manufacturer", manufacturer);
            KTLog.d("DeviceUtil", "getManufacturer=" + manufacturer);
        }
        return manufacturer;
    }

    /**
     * The model is read through DeviceInfoMonitor, not Build.MODEL, and persisted once non-empty.
     */
    public static String getModel() {
        initPrefs();
        model = prefs.getString("kt_model");
        if (TextUtils.isEmpty(model)) {
            model = DeviceInfoMonitor.getModel();
            prefs.putString("kt_model", model);
            KTLog.d("DeviceUtil", "getModel=" + model);
        }
        return model;
    }

    /**
     * From API 17 this uses Runtime.availableProcessors; older versions fall back to the sysfs
     * count. A result of 0 is stored but not reused.
     */
    public static int getProcessorCount() {
        initPrefs();
        int count = prefs.getInt("cpu_count_key");
        if (count > 0) {
            return count;
        }
        int processors = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            processors = Runtime.getRuntime().availableProcessors();
        } else {
            processors = getCpuCount();
        }
        prefs.putValue("cpu_count_key", processors);
        return processors;
    }

    /**
     * Width and height of the default display are captured on the first call. The same array
     * instance is returned every time, so a caller writing into it changes what later callers see.
     */
    public static int[] getScreenSize(Context ctx) {
        if (cachedScreenSize == null) {
            int[] size = new int[2];
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
            cachedScreenSize = size;
        }
        return cachedScreenSize;
    }

    /**
     * The first /proc/meminfo line is split on whitespace and its second token is taken, e.g.
     * "MemTotal: 2048000 kB" gives 2048000 KB. A non-numeric token throws inside the try and is
     * only logged.
     */
    public static long getTotalMemory() {
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            String line;
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            line = localBufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                String[] arrayOfString = line.split("\\s+");
                if (arrayOfString.length >= 2 && !TextUtils.isEmpty(arrayOfString[1])) {
                    cachedTotalMemory = Long.valueOf(arrayOfString[1]);
                }
            }
        } catch (Exception e) {
            KTLog.e("DeviceUtil", "getTotalMemory Exception: " + e);
        } finally {
            try {
                if (localFileReader != null) {
                    localFileReader.close();
                }
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                KTLog.e("DeviceUtil", "getTotalMemory close IOException: " + e);
            }
        }
        // The fallback from API 16 converts totalMem from bytes to KB, matching the meminfo unit.
        // If both sources fail, 0 is returned and retried next time.
        if (cachedTotalMemory <= 0) {
            Context context = AppContext.getContext();
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null && Build.VERSION.SDK_INT >= 16) {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(mi);
                    cachedTotalMemory = mi.totalMem / 1024;
                }
            }
        }
        return cachedTotalMemory;
    }

    /**
     * This is like getTotalStorage, but it multiplies by the total block count rather than the
     * available blocks, and it persists the result. A -1 from a StatFs failure is returned without
     * being saved.
     */
    public static float getTotalStorageCached() {
        initPrefs();
        float storage = prefs.getFloat("total_storage_key");
        if (storage > 0) {
            return storage;
        }
        if (storageStats == null) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                storageStats = new StatFs(sdcardDir.getPath());
            } catch (Exception e) {
                KTLog.e("DeviceUtil", "getTotalStorage failed", e);
                return -1;
            }
        }
        long totalBytes;
        if (Build.VERSION.SDK_INT < 18) {
            long blockSize = storageStats.getBlockSize();
            long totalBlocks = storageStats.getBlockCount();
            totalBytes = blockSize * totalBlocks;
        } else {
            totalBytes = storageStats.getBlockSizeLong() * storageStats.getBlockCountLong();
        }
        float totalMBytes = (totalBytes *1.0f)/ (1024 * 1024 * 1024);
        prefs.putValue("total_storage_key", totalMBytes);
        return totalMBytes;
    }

    /**
     * Double-checked lazy creation, so concurrent first callers share one NamedSharedPrefs
     * instance.
     */
    private static void initPrefs() {
        if (prefs == null) {
            synchronized (DeviceUtil.class) {
                if (prefs == null) {
                    prefs = new NamedSharedPrefs("device_utils");
                }
            }
        }
    }

    /**
     * Returns an empty string on every call.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getSerial() {
    return "";
  }
}
