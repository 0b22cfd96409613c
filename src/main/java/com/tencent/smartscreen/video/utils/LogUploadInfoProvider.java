package com.tencent.smartscreen.video.utils;

import android.content.Context;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.upload.depend.LogDependencies;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.utils.AppFilePaths;

/**
 * Supplies the log-upload module with app details: version name, device guid, protocol, OTT domain
 * and player sign. It also gives it storage directories and a way to report errors. Every method
 * forwards directly to AppConfig, AppFilePaths, HttpUrlHelper or StatReporter2, so the returned
 * values are whatever those helpers produce at call time.
 */
public class LogUploadInfoProvider implements LogDependencies.Provider{

    @Override
    public String getFlavor() {
        return AppConfig.getVersionName();
    }

    @Override
    public String getGuid() {
        return AppConfig.getTvGuid();
    }

    @Override
    public String getSmartScreenDataDir(Context context) {
        return AppFilePaths.getSmartScreenDataDir(context);
    }

    @Override
    public String getSmartScreenTempDir(Context context) {
        return AppFilePaths.getSmartScreenTempDir(context);
    }

    @Override
    public String getSmartScreenCacheDir(Context context) {
        return AppFilePaths.getSmartScreenCacheDir(context);
    }

    @Override
    public String getProtocol() {
        return HttpUrlHelper.getProtocol();
    }

    /**
     * Forwards the error details unchanged as a smart-screen error statistic.
     */
    @Override
    public void reportStat(Context context, int playType, String cid, int vt, int errorCode, String moreInfo) {
        StatReporter2.reportSmartScreenError(context, playType, cid, vt, errorCode, moreInfo);
    }

    @Override
    public String getLogcatDir(Context context) {
        return AppFilePaths.getLogcatDir(context);
    }

    @Override
    public String getSmartScreenExternalDir(Context context) {
        return AppFilePaths.getSmartScreenExternalDir(context);
    }

    @Override
    public String getOttDomain() {
        return HttpUrlHelper.getOttDomain();
    }

    /**
     * The release flag is passed through unchanged; AppConfig decides which sign it selects.
     */
    @Override
    public String getPlayerSignFor(boolean release) {
        return AppConfig.getPlayerSignFor(release);
    }

    @Override
    public String getPrimaryCacheDir(Context context) {
        return AppFilePaths.getPrimaryCacheDir(context);
    }

    /**
     * Returns an empty string instead of a directory, so callers get no legacy path from this
     * provider.
     */
    @Deprecated
    @Override
    public String getLegacyDir(Context context) {
        return "";
    }
}
