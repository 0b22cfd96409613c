/*
 * Installs or refreshes one native module under storagePath/<module>/<version>/<arch>, with its
 * serialized TVKModuleInfo kept as lib.config next to the version folder. updateModuleAsync
 * prepares the storage and temp folders and reads the local config on the calling thread. A shared
 * executor then fetches the latest info, decides through needsUpdate and claims a non-blocking
 * per-module update lock. It downloads into the temp folder, writes the new config there, and
 * under the blocking load lock moves the .so files and config into storage. Update locks won are
 * kept in the moduleLocks map shared with the creator, and outcomes reach the listener from the
 * executor thread.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKFileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;

public final class TVKModuleUpdater {
    private final static String TAG = "TVKPlayer[TVKModuleUpdater]";

    private final Context appContext;
    private final String storagePath;
    /**
     * Staging area inside the app cache, separate from storagePath; each module gets its own
     * subfolder, which is wiped before every download.
     */
    private final String tempPath;
    /**
     * Shared with the creator and written from executor threads whenever an update lock is won.
     */
    private final Map<String, FileLock> moduleLocks;
    private final ITVKModuleDownloader downloader;

    /**
     * Only context and storage path are checked. A null downloader is allowed; getLatestModuleInfo
     * then returns null, so every update reports success without downloading.
     */
    public TVKModuleUpdater(Context context,
                            String moduleStoragePath,
                            Map<String, FileLock> moduleLockMap,
                            ITVKModuleDownloader downloadImpl) throws IllegalArgumentException {
        if (null == context) {
            throw new IllegalArgumentException("context is null");
        }

        if (TextUtils.isEmpty(moduleStoragePath)) {
            throw new IllegalArgumentException("TVKModuleUpdater, invalid module storage path.");
        }

        appContext = context;
        storagePath = moduleStoragePath;
        tempPath = context.getCacheDir() + File.separator + "TencentVideoSdkTemp";
        moduleLocks = moduleLockMap;
        downloader = downloadImpl;
    }

    /**
     * @brief 更新模块
     * @param moduleName            模块名称
     * @param forceUpdateIfNeeded   是否强制更新
     * @param updateListener        模块更新监听器
     */
    public void updateModuleAsync(final String moduleName, final boolean forceUpdateIfNeeded,
                                  final ITVKModuleUpdaterMgr.ITVKModuleUpdateListener updateListener) throws IOException {
        String moduleStoragePath = this.storagePath + File.separator + moduleName;
        String moduleTempPath = this.tempPath + File.separator + moduleName;
        // Throws IOException before anything is queued if either folder cannot be made, so the
        // listener is not called in that case.
        ensureDirectory(moduleStoragePath);
        ensureDirectory(moduleTempPath);

        // 获取本地模块配置信息、当前版本号
        TVKModuleInfo curInfo = ModuleUpdateUtil.readModuleInfo(moduleStoragePath + File.separator + "lib.config");
        TVKLogger.i(TAG, "updateModuleAsync " + moduleName + ", moduleInfo is " + curInfo);
        final String currentVersion = getCurrentVersion(curInfo);

        // 1、获取更新模块的信息
        // 2、比较版本决定是否更新
        // 3、设置进程锁
        // 4、文件下载
        // 5、将下载文件复制到目标路径
        // 6、回调listener
        HandlerThreadFactory.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TVKModuleInfo latestModuleInfo = getLatestModuleInfo(currentVersion, moduleName);
                TVKLogger.i(TAG, "module name:" + moduleName + ", current version:" + currentVersion +
                        ", latestModuleInfo:" + latestModuleInfo);
                // No update is needed when server info is missing, when neither side sets the
                // force flag, when the server version is equal or older, or when the version
                // compare throws; all of these are reported as success.
                if (!needsUpdate(currentVersion, latestModuleInfo, forceUpdateIfNeeded)) {
                    updateListener.onSuccess();
                } else {
                    // True means the update lock is held elsewhere: by another process, or within
                    // this process by a lock still held from an earlier run, which makes tryLock
                    // throw. This run then fails with code -1 instead of waiting.
                    boolean hasProcessUpdating = tryAcquireUpdateLock(moduleName);
                    if (hasProcessUpdating) {
                        TVKLogger.i(TAG, "no need to update, other process is updating " + moduleName);
                        TVKError error = new TVKError(TVKErrorCode.MODULE_UPDATE_ERR, -1);
                        error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "other process is updating" + moduleName);
                        updateListener.onFailure(error);
                        return;
                    }
                    try {
                        downloadModuleFile(latestModuleInfo);
                        // 下载完成后，把更新的configFile文件放入到临时文件中
                        ModuleUpdateUtil.writeModuleInfo(moduleTempPath + File.separator + "lib.config", latestModuleInfo);
                        // The move runs under the module's load lock, which is released even if
                        // the move throws; a null lock from a failed lockModule still lets the
                        // move run.
                        FileLock lock = ModuleUpdateUtil.lockModule(moduleName);
                        try {
                            moveTempModuleSoAndCleanUp(moduleName);
                        } finally {
                            ModuleUpdateUtil.unlockModule(lock);
                        }
                        updateListener.onSuccess();
                    } catch (Throwable e) {
                        TVKLogger.printException(TAG, e);
                        TVKError error = new TVKError(TVKErrorCode.MODULE_UPDATE_ERR, 111002);
                        error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                        updateListener.onFailure(error);
                    }
                }
            }
        });
    }

    /**
     * Wipes the module's temp folder before delegating, so files from an earlier attempt do not
     * mix into the move. A failed mkdirs is only logged, and the path is handed to the downloader
     * anyway.
     */
    private void downloadModuleFile(TVKModuleInfo moduleInfo) throws Exception {
        if (null == downloader || null == moduleInfo) {
            return;
        }
        String baseFolderPath = tempPath + File.separator + moduleInfo.getModuleName();
        File moduleTempDir = new File(baseFolderPath);
        if (!moduleTempDir.exists()) {
            if (!moduleTempDir.mkdirs()) {
                TVKLogger.i(TAG, "downloadModuleFile mkdir failed!");
            }
        }
        TVKFileUtils.cleanDirectory(moduleTempDir);
        downloader.downloadModuleFile(baseFolderPath, moduleInfo);
    }

    private TVKModuleInfo getLatestModuleInfo(String currentVersion, String moduleName) {
        if (null == downloader) {
            return null;
        }

        String updateVersion = TextUtils.isEmpty(currentVersion) ? "V0.0.0.0" : currentVersion;
        return downloader.getUpdateModuleInfo(moduleName, updateVersion);
    }

    /**
     * @brief 判断是否需要更新
     * @param currentVersion        当前版本
     * @param newModuleInfo         最新版本配置信息
     * @param forceUpdate           是否强制更新
     * @return true, 需要更新，false，不用更新
     */
    private boolean needsUpdate(String currentVersion, TVKModuleInfo newModuleInfo, boolean forceUpdate) {
        if (null == newModuleInfo) {
            TVKLogger.i(TAG, "no need to update, moduleInfo is null");
            return false;
        }

        // Needs the server's force_update or the caller's flag; with both false, even a newer
        // server version is skipped. init passes false, so preloaded modules update only when the
        // server marks them forced.
        boolean needUpdate = newModuleInfo.isForceUpdate() || forceUpdate;
        if (!needUpdate) {
            TVKLogger.i(TAG, "no need to update, not to force");
            return false;
        }

        int ret;
        try {
            ret = TVKVersion.compareVersion(currentVersion, newModuleInfo.getModuleVersion());
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
            return false;
        }

        if (ret < 0) {
            TVKLogger.i(TAG, "need to update, curVer is earlier than updateVer");
            return true;
        }

        // A local version ahead of the server is logged as an error but never replaced.
        if (ret > 0) {
            TVKLogger.e(TAG, "checkUpdate, ret > 0.");
        }

        return false;
    }

    /**
     * @brief 尝试获取更新的进程锁，如果锁已被获取，说明有别的进程在更新
     * @param moduleName        模块名称
     * @return true，有进程在更新，false，没有进程更新
     */
    private boolean tryAcquireUpdateLock(final String moduleName) {
        RandomAccessFile lockFile = null;
        try {
            lockFile = new RandomAccessFile(appContext.getCacheDir().
                    getAbsolutePath() + File.separator + moduleName + "_update.lock", "rw");
            final FileChannel channel = lockFile.getChannel();
            // tryLock returns null at once when another process holds the lock, and throws (caught
            // below) when this process already holds an overlapping lock.
            FileLock lock = channel.tryLock();
            if (null == lock) {
                lockFile.close();
                return true;
            }

            // 模块锁保存在map中，用于判断模块是否正在更新
            moduleLocks.put(moduleName, lock);
            TVKLogger.i(TAG, "current process get syncLock:" + lock);
            return false;
        } catch (Exception e) {
            // Any failure, including being unable to open the lock file, is treated as another
            // process updating.
            if (null != lockFile) {
                try {
                    lockFile.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        }
    }

    /**
     * @brief 清理旧版本模块，将新版本模块拷贝进相应路径
     * @param moduleName            模块名称
     */
    private void moveTempModuleSoAndCleanUp(String moduleName) {
        // Expects the temp folder to hold the downloaded .so files and the new lib.config, with
        // the caller holding the module's load lock.
        String moduleTempPath = this.tempPath + File.separator + moduleName;
        final String curConfigFilePath = moduleTempPath + File.separator + "lib.config";

        TVKModuleInfo curInfo = ModuleUpdateUtil.readModuleInfo(curConfigFilePath);
        TVKLogger.i(TAG, "moveTempModuleSoAndCleanUp, curInfo:" + curInfo);
        // Without the config the destination path cannot be built, so this throws before the
        // storage folder is touched.
        if (null == curInfo) {
            throw new IllegalStateException("moveTempModuleSoAndCleanUp, read config file failed");
        }

        File moduleTempFile = new File(moduleTempPath);
        if (!moduleTempFile.exists() || !moduleTempFile.isDirectory()) {
            return;
        }

        // 清空存放基本文件的目录
        String moduleDstPath = this.storagePath + File.separator + moduleName;
        // The module's storage folder is emptied first, so older version folders do not sit next
        // to the new one.
        TVKFileUtils.cleanDirectory(new File(moduleDstPath));
        TVKLogger.i(TAG, "moveTempModuleSoAndCleanUp, cleanup path:" + moduleDstPath);

        // 设置目标路径
        String version = curInfo.getModuleVersion();
        String dstPath = moduleDstPath + File.separator + version;
        dstPath += File.separator + curInfo.getArch();
        File dstFile = new File(dstPath);
        if (!dstFile.exists()) {
            if (!dstFile.mkdirs()) {
                TVKLogger.e(TAG, "archDir create failed.");
                throw new IllegalStateException("moveTempModuleSoAndCleanUp, archDir create failed");
            }
        }

        // 从临时文件中，拷贝so文件到目标路径
        if (!TVKFileUtils.moveFiles(moduleTempFile, dstFile, ".so")) {
            throw new IllegalStateException("moveTempModuleSoAndCleanUp, move so failed");
        }
        TVKLogger.i(TAG, "moveTempModuleSoAndCleanUp, move so success.");

        // so文件下载完成之后，将对应的config放入到storagePath位置下
        File curConfigFile = new File(curConfigFilePath);
        String configFileDstPath = moduleDstPath + File.separator + "lib.config";
        // The config is moved last, so a lib.config in storage appears only after the libraries
        // are in place.
        if (!curConfigFile.renameTo(new File(configFileDstPath))){
            TVKLogger.i(TAG, "moveTempModuleSoAndCleanUp, rename config file failed!");
            throw new IllegalStateException("moveTempModuleSoAndCleanUp, rename config file failed");
        }

        // 临时下载文件目录清空
        TVKFileUtils.cleanDirectory(new File(moduleTempPath));
        TVKLogger.i(TAG, "moveTempModuleSoAndCleanUp, rename config file success and clear tempDir");
    }

    /**
     * Replaces a regular file at the path with a directory. Throws IOException if the delete or
     * the mkdirs fails, and returns without change when the directory already exists.
     */
    private void ensureDirectory(String filename) throws IOException {
        boolean rem;
        File file = new File(filename);
        if (file.isFile()) {
            rem = file.delete();
        } else {
            rem = true;
        }
        boolean ret;
        if (!file.exists()) {
            ret = file.mkdirs();
        } else {
            ret = true;
        }

        if (!(rem && ret)) {
            throw new IOException("create directory failed.");
        }
    }

    private String getCurrentVersion(TVKModuleInfo localModuleInfo) {
        if (null == localModuleInfo) {
            return "V0.0.0.0";
        }

        String ret;
        try {
            ret = TVKVersion.compareVersion(TVKVersion.getSdkVersion(), localModuleInfo.getSdkVersion()) == 0 ?
                    localModuleInfo.getModuleVersion() : "V0.0.0.0";
        } catch (Exception e) {
            ret = "V0.0.0.0";
            TVKLogger.printException(TAG, e);
        }
        return ret;
    }
}
