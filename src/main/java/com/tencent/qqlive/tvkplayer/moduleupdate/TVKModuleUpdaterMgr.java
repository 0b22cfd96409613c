/*
 * Process-wide entry point for native module updates. The constructor fixes the cache base folder
 * and a downloader, using a ProxyState built from the preload list when none is given. init runs
 * once: it deletes folders of other SDK versions, narrows cacheDir to the current SDK version's
 * folder, and starts a non-forced async update for each preloaded module. Most public methods
 * require init first, and getModuleInfo, getModulePath and updatePlayerCoreLib serialize on one
 * monitor. The static moduleLocks map is shared with every TVKModuleUpdater and shows whether a
 * module's update lock is held.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgr;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgrPrivate;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKFileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TVKModuleUpdaterMgr implements ITVKModuleUpdaterMgr, ITVKModuleUpdaterMgrPrivate {
    private final static String TAG = "TVKPlayer[TVKModuleUpdaterMgr]";
    public final static int STATUS_NONE = 0;

    /**
     * Guarded by lock. It is set once init finishes queueing updates, whether or not each queue
     * attempt succeeded.
     */
    private boolean initialized = false;
    private final Object lock = new Object();

    /**
     * Static, so all manager instances and their updaters see the same held update locks; updaters
     * add entries from executor threads.
     */
    private final static Map<String, FileLock> moduleLocks = new HashMap<>();
    private final Context appContext;
    private final static List<String> preloadModules = new ArrayList<>();
    static {
        preloadModules.add("TPCore");
        preloadModules.add("DownloadProxy");
        preloadModules.add("ckeygenerator");
        preloadModules.add("ckguard");
    }
    /**
     * Holds the base folder until init, then <base>/<sdkVersion>. The path methods rely on the
     * second form, which is why they demand init first.
     */
    private String cacheDir;
    private final ITVKModuleDownloader downloader;

    /**
     * No-op listener, used for preload updates and when a caller passes null.
     */
    private final ITVKModuleUpdaterMgr.ITVKModuleUpdateListener emptyListener =
        new ITVKModuleUpdaterMgr.ITVKModuleUpdateListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(TVKError error) {
            }
        };

    public TVKModuleUpdaterMgr(Context appContext, ITVKModuleDownloader downloader) {
        if (null == appContext) {
            throw new IllegalArgumentException("context is null.");
        }
        this.appContext = appContext.getApplicationContext();
        this.cacheDir = this.appContext.getCacheDir() + File.separator + "TencentVideoSdk";
        // A null downloader is replaced by a ProxyState over the preload list.
        this.downloader = (null == downloader) ? new ProxyState(this.appContext, preloadModules) : downloader;
    }

    @Override
    public void init() {
        synchronized (lock) {
            if (!initialized) {
                TVKLogger.i(TAG, "init start");

                //清理老版本模块(通过移去模块基本路径实现)
                String sdkVersion = TVKVersion.getSdkVersion();
                // Runs before cacheDir gets the version suffix, so it scans the base folder, whose
                // subfolders are per-SDK-version.
                if (!TextUtils.isEmpty(cacheDir)) {
                    cleanOldVersions(cacheDir, sdkVersion);
                }

                //检查并在版本基本路径下创建各模块目录
                this.cacheDir = this.cacheDir + File.separator + sdkVersion;
                // Each preload module gets its own updater; if one fails to set up its folders,
                // the failure is logged and the loop moves on.
                for (String moduleName : preloadModules) {
                    try {
                        TVKModuleUpdater moduleUpdater = new TVKModuleUpdater(
                                this.appContext, this.cacheDir, moduleLocks, downloader);
                        moduleUpdater.updateModuleAsync(moduleName, false, emptyListener);
                    } catch (Throwable e) {
                        TVKLogger.printException(TAG, e);
                    }
                }

                TVKLogger.i(TAG, "init complete");
                initialized = true;
            } else {
                TVKLogger.i(TAG, "TVKModuleUpdaterMgr has already been initialized");
            }
        }
    }

    /**
     * @brief 获取模块信息
     * @param moduleName         模块名称
     * @return 模块信息，获取不到时抛出FileNotFoundException
     */
    @Override
    public TVKModuleInfo getModuleInfo(final String moduleName) throws FileNotFoundException, IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("moduleUpdaterMgr not init.");
            }
            // Reads <cacheDir>/<module>/lib.config; a missing file, a failed read or an empty
            // module version becomes FileNotFoundException.
            final TVKModuleInfo moduleInfo = ModuleUpdateUtil.readModuleInfo(this.cacheDir + File.separator + moduleName + File.separator + "lib.config");
            if (null == moduleInfo || TextUtils.isEmpty(moduleInfo.getModuleVersion())) {
                throw new FileNotFoundException(moduleName + " getModuleInfo is null");
            }
            TVKLogger.i(TAG, "getModuleVersion, moduleName:" + moduleName + ", module info:" + moduleInfo);
            return moduleInfo;
        }
    }

    /**
     * @brief 获取模块so的路径
     * @param moduleName         模块名称
     * @param curModuleName      在模块内的具体模块名称
     * @return so的路径
     */
    @Override
    public String getModulePath(final String moduleName, final String curModuleName) throws IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("TVKModuleUpdaterMgr not init.");
            }

            // Example: curModuleName TPCore-tvideo gives libTPCore-tvideo.so, looked up for the
            // cached ABI under <cacheDir>/<moduleName>.
            final String relativePath = "lib" + curModuleName + ".so";
            String dstPath = cacheDir + File.separator + moduleName;
            String fullAbsPath = TVKFileUtils.getLibraryPath(relativePath, ModuleUpdateUtil.getCpuArch(), new File(dstPath));
            TVKLogger.i(TAG, "getModulePath, moduleName:" + moduleName + ", libName:" + curModuleName + ", libPath:" + fullAbsPath);
            return fullAbsPath;
        }
    }

    /**
     * @brief 获取播放器内核的更新状态
     * @return 0：内核类型为3时无需更新，3：已有可用的so，2：正在更新，1：需要更新
     */
    @Override
    public int getPlayerCoreLibUpdateState() {
        // Not synchronized itself, and getModulePath below throws IllegalStateException before
        // init. An empty path means no installed library; the state then depends on whether
        // TPCore's update lock is in moduleLocks.
        if (TVKSDKMgr.getPlayerCoreType() == 3) {
            return 0;
        }
        String curModuleName = "TPCore";
        String slavePath = getModulePath(curModuleName, "TPCore-tvideo");
        if (!TextUtils.isEmpty(slavePath)) {
            return 3;
        }
        if (isModuleLoading(curModuleName)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * @brief 更新播放器内核
     * @param updateListener        模块更新监听器
     */
    @Override
    public void updatePlayerCoreLib(final ITVKModuleUpdateListener updateListener) {
        synchronized (lock) {
            // Null listeners are swapped for the no-op one, so every path below can report through
            // curUpdateListener.
            ITVKModuleUpdateListener curUpdateListener = (updateListener != null) ? updateListener : emptyListener;
            if (!initialized) {
                TVKLogger.e(TAG, "updatePlayerCoreLib, TVKModuleUpdaterMgr not initialized");
                TVKError error = new TVKError(TVKErrorCode.MODULE_UPDATE_ERR, -1);
                error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "TVKModuleUpdaterMgr not initialized");
                curUpdateListener.onFailure(error);
                return;
            }
            try {
                TVKModuleUpdater moduleUpdater = new TVKModuleUpdater(
                        this.appContext, this.cacheDir, moduleLocks, downloader);
                // Forced, so TPCore is fetched whenever the server version is newer, even without
                // the server's force flag. Setup failures are reported to the listener
                // synchronously.
                moduleUpdater.updateModuleAsync("TPCore", true, curUpdateListener);
            } catch (Throwable e) {
                TVKLogger.printException(TAG, e);
                TVKError error = new TVKError(TVKErrorCode.MODULE_UPDATE_ERR, -1);
                error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                curUpdateListener.onFailure(error);
            }
        }
    }

    /**
     * Deletes every plain file in baseDir and every folder not named sdkVersion; e.g. with folders
     * V1 and V2 and sdkVersion V2, only V1 is removed. When listFiles returns null, nothing
     * happens.
     */
    private void cleanOldVersions(String baseDir, String sdkVersion) {
        File basePath = new File(baseDir);
        File[] versionFiles = basePath.listFiles();
        if (null == versionFiles) {
            return;
        }

        for (File verFile : versionFiles) {
            final String versionName = verFile.getName();
            if (verFile.isFile()) {
                verFile.delete();
            } else if (!sdkVersion.equals(versionName)) {
                TVKFileUtils.deleteRecursively(verFile);
            }
        }
    }

    private boolean isModuleLoading(final String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }

        // A linear scan for an equal key. Any entry counts as loading, whatever its lock's state,
        // so a module stays loading for as long as its entry is in the map.
        final Set<Map.Entry<String, FileLock>> lockMapSet = moduleLocks.entrySet();
        for (Map.Entry<String, FileLock> lockEntry : lockMapSet) {
            if (moduleName.equals(lockEntry.getKey())) {
                return true;
            }
        }

        return false;
    }
}
