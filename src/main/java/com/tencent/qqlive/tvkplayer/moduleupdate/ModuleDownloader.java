/*
 * Implements the module downloader in two steps. getUpdateModuleInfo checks the module name
 * against the list given at construction and asks ModuleInfoRequester for newer module info,
 * returning null when there is nothing usable. downloadModuleFile then fetches that module's zip
 * to lib.zip in the output folder and rejects it when its MD5 differs from the one in the module
 * info. It unzips the archive into the same folder and removes the zip. Failures in the download
 * step surface as exceptions, while the lookup step reports them as null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleDownloader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.io.File;
import java.util.List;

/**
 * 模块下载器实现类
 */

public class ModuleDownloader implements ITVKModuleDownloader {
    private static final String TAG = "TVKPlayer[TVKModuleDownloader]";
    private final Context context;
    /**
     * Names accepted by getUpdateModuleInfo; the list is kept exactly as passed in, not copied.
     */
    private final List<String> moduleNames;

    /**
     * construct
     *
     * @param context     Context
     * @param moduleNames List<String>
     */
    public ModuleDownloader(Context context, List<String> moduleNames) {
        this.context = context;
        this.moduleNames = moduleNames;
    }

    /**
     * Deletes an existing file and recreates it empty so the download starts from nothing;
     * failures of either step are only logged. When no file exists, nothing is created here and
     * only the File object is returned.
     */
    private File prepareZipFile(String filePath) throws Exception {
        File zipFile = new File(filePath);
        if (zipFile.exists()) {
            if (zipFile.delete() == false) {
                TVKLogger.info(TAG, "zip file delete err.");
            }

            if (zipFile.createNewFile() == false) {
                TVKLogger.info(TAG, "file already exists.");
            }
        }

        return zipFile;
    }

    /**
     * Returns an empty string instead of a hash when the path is missing or is a directory, or
     * when hashing throws; errors are logged, not thrown.
     */
    private static String getFileMd5(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists() || file.isDirectory()) {
                return "";
            }
            return FileUtils.getMd5(file);
        } catch (Exception e) {
            TVKLogger.printException(TAG, e);
            return "";
        }
    }

    /**
     * 下载模块 zip 包并解压
     *
     * @param productOutPath product out path
     * @param moduleInfo     module info
     */
    @Override
    public void downloadModuleFile(String productOutPath, TVKModuleInfo moduleInfo) throws Exception {
        TVKLogger.info(TAG, "downloadModule, path:" + productOutPath + ", moduleInfo:" + moduleInfo);
        if (TextUtils.isEmpty(productOutPath) || moduleInfo == null) {
            throw new IllegalArgumentException("path:" + productOutPath + ", moduleInfo:" + moduleInfo);
        }
        // Adds a separator only when needed: "/data/mod" and "/data/mod/" both give
        // "/data/mod/lib.zip".
        String zipPath = productOutPath + (!productOutPath.endsWith(File.separator) ? File.separator + "lib.zip" : "lib.zip");
        File zipFile = prepareZipFile(zipPath);
        // 1. 下载 zip 包到 productOutPath/lib.zip
        TVKLogger.info(TAG, "zip file download, url:" + moduleInfo.getUrl() + ", zipPath:" + zipPath);
        // Passes 30 * 1000 = 30000 as the timeout argument; any download error propagates out of
        // this method.
        ModuleUpdateUtil.downloadFile(moduleInfo.getUrl(), zipFile, 30 * 1000);
        // 2. 解压
        // 2.1 md5 误差时，抛出异常，不进行后续的资源解压加载。
        TVKLogger.info(TAG, "check zip file md5:" + moduleInfo.getMd5());
        // Compares ignoring case, so upper- and lower-case hex both match. A mismatch or a null
        // expected MD5 throws before unzipping and leaves the downloaded zip in place.
        if (!getFileMd5(zipPath).equalsIgnoreCase(moduleInfo.getMd5())) {
            throw new Exception("verify md5 error.");
        }
        TVKLogger.info(TAG, "unzip path:" + productOutPath);
        // Extracts into the folder that holds the zip, so the archive's entries land beside
        // lib.zip.
        FileUtils.unzip(zipPath, productOutPath);
        TVKLogger.info(TAG, "unzip finish.");
        // Runs only after a successful unzip; if deletion fails, the zip stays and nothing is
        // logged.
        if (new File(zipPath).delete()) {
            TVKLogger.info(TAG, "zipPath delete.");
        }
    }

    /**
     * Returns null for an empty name or version, for a name not in moduleNames, or when the
     * request yields nothing; each call creates a new ModuleInfoRequester.
     */
    @Override
    public TVKModuleInfo getUpdateModuleInfo(String moduleName, String curModuleVer) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVer)) {
            TVKLogger.error(TAG, "moduleName:" + moduleName + ", curModuleVer:" + curModuleVer);
            return null;
        }
        if (!moduleNames.contains(moduleName)) {
            TVKLogger.error(TAG, "getUpdateModuleInfo moduleName: " + moduleName + " is invalid");
            return null;
        }
        ModuleInfoRequester requester = new ModuleInfoRequester(context);
        TVKModuleInfo moduleInfo = requester.requestModuleInfo(moduleName, curModuleVer);
        if (moduleInfo == null) {
            // 请求失败，当作没有最新模块升级信息。
            TVKLogger.info(TAG, "no remote update module info");
            return null;
        }
        return moduleInfo;
    }
}
