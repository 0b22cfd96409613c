/*
 * Singleton that wires the offline download stack together once. It installs the logger, then
 * initializes TVKDownloadEntry with the application context. It registers the report and stat
 * listeners on the service, then applies the config: executor, storage devices, user data, sdtfrom
 * and download limit. Any init call after a successful one returns true and does nothing.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadEntry;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadReporter;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBOfflineDownloadConfig;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBOfflineDownloadService;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBVideoDownloadModule;
import com.tencent.qqlive.modules.vb.offlinedownload.report.DownloadReportListener;
import com.tencent.qqlive.modules.vb.offlinedownload.report.DownloadReporter;
import com.tencent.qqlive.modules.vb.offlinedownload.stat.DownloadStatListener;
import com.tencent.qqlive.utils.ScheduledExecutors;

import java.util.HashMap;
import java.util.Map;

public class VideoDownloadModule implements IVBVideoDownloadModule {

    /**
     * Set only after every init step has run. If a step throws, it stays false and the next init
     * repeats all steps, including listener registration.
     */
    private static boolean initialized = false;

    private VideoDownloadModule() {

    }

    public static IVBVideoDownloadModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public IVBOfflineDownloadService getDownloader() {
        return OfflineDownloadServiceImpl.getInstance();
    }

    /**
     * The application context is used so that the module never keeps an Activity context. The
     * config is read only on this first successful call.
     */
    @Override
    public synchronized boolean init(Context context, IVBOfflineDownloadConfig config) {
        if (initialized) {
            return true;
        }
        Context apContext = context.getApplicationContext();

        OfflineLog.setLogger(config.getLogger());
        TVKDownloadEntry.init(apContext, new DownloadProxyLogger(config));
        registerReporter(config.getReporter());
        getDownloader().registerDownloadListener(new DownloadStatListener());
        applyConfig(config);

        initialized = true;
        return true;
    }

    /**
     * The reporter is stored before its listener is registered, so report events raised after
     * registration find the reporter in place.
     */
    private void registerReporter(IVBDownloadReporter reporter) {
        DownloadReporter.setReporter(reporter);
        getDownloader().registerDownloadListener(new DownloadReportListener());
    }

    private void applyConfig(IVBOfflineDownloadConfig config) {
        // 初始化线程池
        ScheduledExecutors.setScheduledExecutor(config.getOfflineDownloadThreadPoolExecutor());

        // 设置存储位置
        setupStorage(config.getInitialStorageDevices(), config.getInitialCurrentStorageId());

        // 设置用户信息
        Map<String, Object> userData = config.getInitialUserData();
        // Null initial user data is skipped rather than sent.
        if (userData != null) {
            getDownloader().setUserData(userData);
        }

        // 设置渠道
        setSdtfrom(config.sdtfrom());

        // 设置下载数量
        getDownloader().setOfflineDownloadMultipleCount(config.getInitialMultipleDownloadLimit());
    }

    /**
     * Sent as a separate one-key map under "sdtfrom_offline", after any initial user data.
     */
    private void setSdtfrom(String sdtfrom) {
        Map<String, Object> userData = new HashMap<>();
        userData.put("sdtfrom_offline", sdtfrom);
        getDownloader().setUserData(userData);
    }

    /**
     * Entries with an empty id or path are skipped. storageId is switched to anyway, even if its
     * entry was skipped. The map itself must be non-null, since it is iterated without a check.
     */
    private void setupStorage(Map<String, String> storageDevices, String storageId) {
        for (Map.Entry<String, String> entry : storageDevices.entrySet()) {
            if (entry != null) {
                String id = entry.getKey();
                String path = entry.getValue();
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
                    getDownloader().setVideoStorage(id, path);
                }
            }
        }
        getDownloader().switchVideoStorage(storageId);
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final VideoDownloadModule INSTANCE = new VideoDownloadModule();
    }
}
