/*
 * Supplies a native library loader that prefers a downloaded module's copy of a library and
 * otherwise falls back to the bundled one. A requested library name is matched by substring
 * against a fixed table to get a module name, and unknown names fail outright. For a known module,
 * the loader asks the module updater manager for the downloaded module info. It loads the bundled
 * library with System.loadLibrary when there is no such info, when its SDK version differs from
 * the current player version, or when loading the downloaded file throws. Otherwise it loads the
 * downloaded file by absolute path with System.load.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleLibraryLoader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgrPrivate;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleUpdaterFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.BaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.common.ITPModuleLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有模块加载 so 时，需要将 moduleName 映射业务方命名。
 */

public final class ModuleLibraryLoader implements ITVKModuleLibraryLoader {
    private final static String TAG = "TVKPlayer[TVKModuleLibraryLoader]";
    /**
     * Keys are matched as substrings of the requested library name, and values are module names.
     * Because this is a HashMap, when a name contains several keys, the one found first in
     * iteration order wins.
     */
    private static final Map<String, String> libraryNameMap = new HashMap<>();

    static {
        libraryNameMap.put("DownloadProxy", "DownloadProxy");
        libraryNameMap.put("TPCore-tvideo", "TPCore");
        libraryNameMap.put("ckeygenerator", "ckeygenerator");
        libraryNameMap.put("ckguard", "ckguard");
        libraryNameMap.put("TPFFmpeg-tvideo", "TPFFmpeg");
        libraryNameMap.put("TPThirdParties-tvideo", "TPThirdParties");
    }

    /**
     * Rejects an empty string and any name mapModuleName does not recognise; every non-empty
     * output of resolveLibraryName is recognised.
     */
    private boolean isKnownModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return false;
        }
        return !TextUtils.isEmpty(mapModuleName(moduleName));
    }

    /**
     * loads the given native file.
     *
     * @param libPath so file path
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadLibraryFile(String libPath) throws Throwable {
        // Throws IllegalArgumentException for an empty path, and FileNotFoundException when the
        // path is absent or not a regular file. System.load needs an absolute path, and its errors
        // are rethrown unchanged.
        if (TextUtils.isEmpty(libPath)) {
            throw new IllegalArgumentException("loadLibrary failed, libPath is empty");
        }
        File file = new File(libPath);
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException();
        }
        try {
            System.load(libPath);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns null when no module updater manager can be obtained for the application context; the
     * returned loader fetches the manager again each time it loads a library.
     */
    @Override
    public ITPModuleLoader getModuleLoader() {
        if (TVKModuleUpdaterFactory.getModuleUpdaterMgr(TVKCommParams.getApplicationContext()) == null) {
            return null;
        }
        return new ITPModuleLoader() {
            @Override
            public void loadLibrary(String name) throws Exception {
                TVKLogger.info(TAG, "getModuleLoader, libName:" + name);

                // An empty name throws IllegalArgumentException here, before any fallback. A name
                // such as TPCore-tvideo-extra resolves to TPCore, while plain TPCore contains no
                // key and resolves to an empty string.
                String moduleName = resolveLibraryName(name);
                // Unknown names throw without trying System.loadLibrary, so libraries outside the
                // table cannot be loaded through this loader.
                if (!isKnownModule(moduleName)) {
                    throw new FileNotFoundException("moduleName:" + moduleName + " not exist");
                }

                ITVKModuleUpdaterMgrPrivate moduleUpdaterMgr = (ITVKModuleUpdaterMgrPrivate)
                        TVKModuleUpdaterFactory.getModuleUpdaterMgr(TVKCommParams.getApplicationContext());
                TVKModuleInfo moduleInfo;
                try {
                    // Any exception here is taken to mean there is no downloaded module, and the
                    // bundled library is loaded by its original name.
                    moduleInfo = moduleUpdaterMgr.getModuleInfo(moduleName);
                } catch (Exception e) {
                    TVKLogger.info(TAG, "getModuleLoader, there is no downloaded so"
                            + ", moduleName:" + moduleName + " load original library:" + name);
                    //没有已下载的模块，加载原始 so
                    System.loadLibrary(name);
                    return;
                }
                // 仅校验已下载模块的 sdk 版本是否与当前版本一致
                int iRet = BaseInfo.compareVersion(BaseInfo.getPlayerVersion(), moduleInfo.getSdkVersion());
                if ((iRet != 0)) {
                    TVKLogger.info(TAG, "getModuleLoader, the downloaded so"
                            + " TVKVersion:" + moduleInfo.getSdkVersion()
                            + " is different from current TVKVersion:" + BaseInfo.getPlayerVersion()
                            + ", moduleName:" + moduleName + " load original library:" + name);
                    //非同版本, 加载原始 so
                    System.loadLibrary(name);
                    return;
                }

                try {
                    // Errors from getModulePath, the file checks or System.load are all caught
                    // below and fall back to the bundled library; if that fallback also fails, its
                    // error leaves loadLibrary.
                    String libPath = moduleUpdaterMgr.getModulePath(moduleName, name);
                    TVKLogger.info(TAG, "getModuleLoader, module name:" + moduleName
                            + ", cache so path:" + libPath);
                    loadLibraryFile(libPath);
                    TVKLogger.info(TAG, "load so path:" + libPath + " success.");
                } catch (Throwable e) {
                    TVKLogger.info(TAG, "load downloaded so failed"
                            + ", exception:" + e
                            + ", module name:" + moduleName
                            + ", load original library:" + name);
                    System.loadLibrary(name);
                }
            }
        };
    }


    /**
     * Returns the name itself for the six module names and null for anything else; the only caller
     * passes non-empty names.
     */
    private static String mapModuleName(String name) {
        if (name.equals("DownloadProxy")) {
            return "DownloadProxy";
        } else if (name.equals("TPCore")) {
            return "TPCore";
        } else if (name.equals("ckeygenerator")) {
            return "ckeygenerator";
        } else if (name.equals("ckguard")) {
            return "ckguard";
        } else if (name.equals("TPFFmpeg")) {
            return "TPFFmpeg";
        } else if (name.equals("TPThirdParties")) {
            return "TPThirdParties";
        }
        return null;
    }

    /**
     * Returns the module name for the first table key found inside libName, or an empty string
     * when none matches; empty input throws.
     */
    private String resolveLibraryName(String libName) throws IllegalArgumentException {
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("libName is empty");
        }

        for (Map.Entry<String, String> entry : libraryNameMap.entrySet()) {
            if (libName.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        return "";
    }
}
