/*
 * Helpers for module updates. parseModuleInfo turns an update-server JSON reply into a
 * TVKModuleInfo for this device's CPU ABI. readModuleInfo and writeModuleInfo store that object
 * with Java serialization in lib.config files. lockModule and unlockModule take and drop a
 * blocking cross-process file lock per module. getCpuArch maps the device's CPU level to an ABI
 * name once and caches it, so parsing and library lookup use the same ABI string, and downloadFile
 * streams an HTTP GET body into a file.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUpdateUtil {
    private final static String TAG = "[TVKPlayer]TVKModuleUpdateUtil";
    /**
     * Cached ABI name; empty means not yet computed, and getCpuArch fills it on first use.
     */
    private static String cpuArch = "";

    /**
     * Logs and returns null when ret is nonzero, when module_name differs from moduleName, when no
     * module_info entry has a cpu_abi equal to getCpuArch(), or when a required key is missing or
     * of the wrong type (JSONException). Otherwise the result carries name, version, force flag,
     * arch, url, md5 and the running SDK version.
     */
    public static TVKModuleInfo parseModuleInfo(String jsonStr, final String moduleName) {
        TVKModuleInfo moduleInfo = new TVKModuleInfo();
        TVKLogger.i(TAG, "input jsonStr=" + jsonStr);
        try {
            JSONObject config = new JSONObject(jsonStr);
            int configRet = config.getInt("ret");
            if (configRet != 0) {
                TVKLogger.e(TAG, "config.ret=" + configRet);
                return null;
            }

            String configModuleName = config.getString("module_name");
            if (!configModuleName.equals(moduleName)) {
                TVKLogger.e(TAG, "moduleName=" + moduleName + ", config.c_so_name=" + configModuleName);
                return null;
            }

            moduleInfo.setModuleName(moduleName);
            moduleInfo.setModuleVersion(config.getString("update_ver"));
            // A reply without force_update counts as forced, so it is installed whenever its
            // version is newer.
            moduleInfo.setForceUpdate(config.optBoolean("force_update", true));
            JSONArray debInfo = config.getJSONArray("module_info");
            String cpuLevel = ModuleUpdateUtil.getCpuArch();
            // The first entry whose cpu_abi matches wins; e.g. entries [armeabi-v7a, arm64-v8a] on
            // an arm64-v8a device take url and md5 from index 1.
            for (int i = 0; i < debInfo.length(); i++) {
                String curArch = debInfo.getJSONObject(i).getString("cpu_abi");
                if (curArch.equals(cpuLevel)) {
                    moduleInfo.setArch(cpuLevel);
                    moduleInfo.setUrl(debInfo.getJSONObject(i).getString("url"));
                    moduleInfo.setMd5(debInfo.getJSONObject(i).getString("md5"));
                    break;
                }
            }

            // The url stays unset when no entry matched, which is how a missing ABI build is
            // detected.
            if (TextUtils.isEmpty(moduleInfo.getUrl())) {
                TVKLogger.e(TAG, "not found " + cpuLevel + " library.");
                return null;
            }
        } catch (JSONException e) {
            TVKLogger.printException(TAG, e);
            return null;
        }
        // Stamping the SDK version lets the updater treat a module saved under another SDK version
        // as absent.
        moduleInfo.setSdkVersion(TVKVersion.getSdkVersion());
        return moduleInfo;
    }

    /**
     * Returns null if the path is missing or is a directory, and also when opening, deserializing
     * or casting fails, because every exception here is swallowed.
     */
    public static TVKModuleInfo readModuleInfo(String filename) {
        TVKModuleInfo info = null;
        ObjectInputStream inputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File queryFile;
            queryFile = new File(filename);
            if (!queryFile.exists() || queryFile.isDirectory()) {
                return null;
            }
            fileInputStream = new FileInputStream(queryFile);
            inputStream = new ObjectInputStream(fileInputStream);
            info = (TVKModuleInfo) inputStream.readObject();
        } catch (Exception e) {
            // do nothing
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps, so the raw
            // stream is closed directly only when wrapping it failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TVKLogger.printException(TAG, e);
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    TVKLogger.printException(TAG, e);
                }
            }
        }

        return info;
    }

    /**
     * Opens outFile, truncating it, before the request. Each body chunk is appended as it arrives,
     * and the stream is closed whether the request returns or throws; any exception is passed on
     * to the caller.
     */
    public static void downloadFile(final String url, final File outFile, int timeOut) throws java.lang.Exception {
        final FileOutputStream out = new FileOutputStream(outFile);
        try {
            HttpProcessorHolder.getProcessor().httpGetCommonSync(url, null, timeOut,
                    new ITVKHttpProcessor.IWriteCallback() {
                        @Override
                        public void writeHeaders(Map<String, List<String>> headers) throws IOException {
                        }
                        @Override
                        public void writeBody(byte[] bytes, int len) throws IOException {
                            out.write(bytes, 0, len);
                        }
                        @Override
                        public void onWriteBodyEnd() throws IOException {
                        }
                    });
        } finally {
            out.close();
        }
    }

    /**
     * @brief 锁定某一个模块
     * @param moduleName 模块名
     * @return 加锁状态
     */
    public static FileLock lockModule(final String moduleName) {
        // Locks <cacheDir>/<moduleName>_load_so.lock. channel.lock() blocks until no other process
        // holds the lock; any failure is logged and yields null, which unlockModule accepts.
        FileLock lock = null;
        try {
            RandomAccessFile loadSoLockFile = new RandomAccessFile(TVKCommParams.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator
                    + moduleName + "_load_so.lock", "rw");
            FileChannel channel = loadSoLockFile.getChannel();
            lock = channel.lock();
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
        }
        return lock;
    }

    /**
     * @brief 解锁某一个模块
     * @param lock 模块锁
     */
    public static void unlockModule(FileLock lock) {
        // A null lock, as lockModule returns on failure, is ignored.
        if (null == lock) {
            return;
        }
        try {
            // Release comes before closing the channel opened in lockModule; both share one try,
            // so a failed release skips the close.
            lock.release();
            lock.channel().close();
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
        }
    }

    /**
     * Creates the file if it is absent and throws IOException when that fails. FileOutputStream
     * then overwrites any earlier content, and a failed close is only logged.
     */
    public static void writeModuleInfo(String filename, TVKModuleInfo info) throws IOException {
        File file = new File(filename);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("create file failed, filename" + filename);
            }
        }
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(info);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    TVKLogger.printException(TAG, e);
                }
            }
        }
    }

    /**
     * Maps the DeviceInfo2 level as follows: 1 gives x86, 2 gives mips, 3 to 5 give armeabi, 6
     * gives armeabi-v7a, and 7 or above gives arm64-v8a. Any other value (zero or negative) falls
     * from default into case 6, so 0 gives armeabi-v7a and 9 gives arm64-v8a.
     */
    public static String getCpuArch() {
        if (!TextUtils.isEmpty(cpuArch)) {
            return cpuArch;
        }

        int cpuLevel = DeviceInfo2.getCpuArchitecture();
        TVKLogger.i(TAG, "getCpuArch, cpu arch:" + cpuLevel);
        // Kept for case 7 and for levels above 7, which break before any reassignment.
        String arch = "arm64-v8a";
        switch (cpuLevel) {
            case 1:
                arch = "x86";
                break;
            case 2:
                arch = "mips";
                break;
            case 3:
            case 4:
            case 5:
                arch = "armeabi";
                break;
            case 7:
                break;
            default:
                // 大于7的级别按arm64-v8a处理，其余未知级别按armeabi-v7a处理
                if (cpuLevel > 7) {
                    break;
                }
            // Reached directly for level 6, and by fall-through from default for levels of 7 or
            // less that no case names.
            case 6:
                arch = "armeabi-v7a";
                break;
        }
        // Cached for later calls, so the device is queried only once per process unless the result
        // is empty.
        cpuArch = arch;
        TVKLogger.i(TAG, "getCpuArch, cpuArch:" + cpuArch);
        return cpuArch;
    }
}
