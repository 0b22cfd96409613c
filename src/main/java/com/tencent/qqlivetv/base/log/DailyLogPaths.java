/*
 * Builds and creates the directories that log files are written to. Most paths hang off a root
 * taken once from rootDirHolder, or from AppFilePaths.getFixedFilesRootDir() when that is empty,
 * plus "dailylog". Per-product folders sit under that root, with crashlog, dailylognew and
 * screencap beneath them. The xlog path instead lives under the context's files directory.
 * setRootDirPath only has an effect if rootDirHolder accepts the offer, and every getter passes
 * through ensureDir.
 */
package com.tencent.qqlivetv.base.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.qqlivetv.base.utils.OneShotHolder;

import java.io.File;

/**
 * 日志路径
 */
public final class DailyLogPaths {
    private static OneShotHolder<String> rootDirHolder = new OneShotHolder<String>();
    private static final String SEPARATOR = File.separator;

    /**
     * Not created here; callers wrap it in ensureDir, so the product folder itself appears only
     * via getBaseDir or a child directory's mkdirs.
     */
    private static String buildBaseDir(Context context, String productCode) {
        return getRootDir(context) + SEPARATOR + productCode;
    }

    public static String getBaseDir(Context context, String productCode) {
        return ensureDir(buildBaseDir(context, productCode));
    }

    /**
     * For a root "/r", product "tv" gives "/r/dailylog/tv/crashlog".
     */
    public static String getCrashLogDir(Context context, String productCode) {
        return ensureDir(buildBaseDir(context, productCode) + SEPARATOR + "crashlog");
    }

    public static String getDailyLogNewDir(Context context, String productCode) {
        return ensureDir(buildBaseDir(context, productCode) + SEPARATOR + "dailylognew");
    }

    /**
     * Called again on every path lookup, so the holder is read and an info line is logged each
     * time; "dailylog" is appended to whichever root was chosen.
     */
    private static String getRootDir(Context context) {
        String rootDirPath = rootDirHolder.take();
        if (TextUtils.isEmpty(rootDirPath)) {
            rootDirPath = AppFilePaths.getFixedFilesRootDir();
        }
        rootDirPath += (SEPARATOR + "dailylog");
        Log.i("DailyLogPaths", "getRootDir, path=" + rootDirPath);
        return rootDirPath;
    }

    /**
     * 获得xlog文件路径，目录不可用时返回空串
     *  @param context 上下文
     *  @param binID 应用ID
     * @return 路径
     */
    public static String getXlogDir(Context context, String binID) {
        File filesDir = context.getFilesDir();
        // Returns "" rather than a path when the files directory is missing or not both readable
        // and writable, so callers must check for an empty result.
        if (null == filesDir || !filesDir.exists() || !filesDir.canRead() || !filesDir.canWrite()) return "";
        String xlogRoot = filesDir.getAbsolutePath() + SEPARATOR + "xlog";
        if (!TextUtils.isEmpty(binID)) {
            // Colons are turned into underscores for the folder name, e.g. "app:remote" becomes
            // ".../xlog/app_remote"; an empty binID leaves the bare xlog folder.
            binID = binID.replaceAll(":", "_");
            xlogRoot += SEPARATOR + binID;
        }
        return ensureDir(xlogRoot);
    }

    public static String getDailyLogRoot(Context context) {
        return ensureDir(getRootDir(context));
    }

    /**
     * Same colon-to-underscore rule as getXlogDir, nested under dailylognew; the parent is created
     * first by getDailyLogNewDir.
     */
    public static String getDailyLogSubDir(Context context, String productCode, String binID) {
        String dirName = getDailyLogNewDir(context, productCode);
        if (!TextUtils.isEmpty(binID)) {
            binID = binID.replaceAll(":", "_");
            dirName += (SEPARATOR + binID);
        }
        return ensureDir(dirName);
    }

    public static String getScreencapDir(Context context, String productCode) {
        return ensureDir(buildBaseDir(context, productCode) + SEPARATOR + "screencap");
    }

    /**
     * Always returns the input path, even when mkdirs fails or throws SecurityException; failure
     * is only logged, so the directory may not exist afterwards.
     */
    private static String ensureDir(String dirPath) {
        File d = new File(dirPath);
        if (!d.exists()) {
            try {
                if (!d.mkdirs()) {
                    Log.e("DailyLogPaths", "makeDirs failed : " + dirPath);
                }
            } catch (SecurityException e) {
                Log.e("DailyLogPaths", "makeDirs " + dirPath + " error :" + e.getMessage());
            }
        }
        return dirPath;
    }

    /**
     * 设置专用目录，设置失败时输出错误日志
     */
    public static void setRootDirPath(String dirPath) {
        // A false result from offer means the holder did not take the value, and getRootDir keeps
        // using the earlier or fallback root.
        boolean result = rootDirHolder.offer(dirPath);
        if (!result) {
            Log.e("DailyLogPaths", "setSpecifiedDirPath failed, must call before init! " + rootDirHolder);
        }
    }
}
