/*
 * Serves as the download module's entry point. It hands out the task-manager and controller
 * singletons, and init starts the player before setting up the offline-download module. That setup
 * uses the kit context and a DownloadConfig. The config names one storage device under the app's
 * external files directory, reads guid and platform from SdkDependence, and allows one concurrent
 * download. Its logger sends module log calls to KTPlayerLog.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadController;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadTaskManager;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTVideoDownloadModule;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadLog;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadReporter;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBOfflineDownloadConfig;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class KTVideoDownloadModuleInstance implements IKTVideoDownloadModule, IPlayerKitModule {

    /**
     * Static, so the guard is shared by every instance in the process.
     */
    private static boolean initialized = false;

    private KTVideoDownloadModuleInstance() {
    }

    @Override
    public IKTDownloadTaskManager downloadTaskManager() {
        return DownloadTaskManager.getInstance();
    }

    @Override
    public IKTDownloadController downloadController() {
        return KTDownloadControllerImpl.getInstance();
    }

    @Override
    public boolean init() {
        // Repeated calls return true at once without touching the player or downloader again.
        if (initialized) {
            return true;
        }
        // The player is initialized before the downloader on every first run.
        KTPlayerKitApi.player().init();
        VBOfflineDownloadModuleApi.init(KitContext.Holder.getInstance().context, new DownloadConfig());
        // Set only after both calls return. If either throws, the flag stays false and the next
        // init tries again.
        initialized = true;
        return true;
    }

    /**
     * Each level maps to the matching KTPlayerLog method. Tag and message pass through unchanged,
     * and e also passes the throwable.
     */
    static final class DownloadLogger implements IVBDownloadLog {

        private DownloadLogger() {
        }

        @Override
        public void d(String tag, String msg) {
            KTPlayerLog.debug(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            KTPlayerLog.info(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            KTPlayerLog.warning(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            KTPlayerLog.verbose(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable throwable) {
            KTPlayerLog.error(tag, msg, throwable);
        }
    }

    /**
     * 下载Config</br>
     *
     * @see IVBOfflineDownloadConfig
     */
    static final class DownloadConfig implements IVBOfflineDownloadConfig {

        /**
         * Holds a single entry, keyed by the same id that currentStorageId returns.
         */
        private Map<String, String> storageDevices;
        private String currentStorageId;

        public DownloadConfig() {
            // getExternalFilesDir can return null. new File then takes ".ssv_video" as a relative
            // path, and getAbsolutePath resolves it against the working directory.
            File cacheDir = KitContext.Holder.getInstance().context.getExternalFilesDir("");
            File storagePath = new File(cacheDir, ".ssv_video");
            String path = storagePath.getAbsolutePath();

            storageDevices = new HashMap<>();
            storageDevices.put(".ssv_video", path);
            // The current storage id equals the only map key, so the initial device always
            // resolves to the path above.
            currentStorageId = ".ssv_video";
        }

        @Override
        public String getInitialCurrentStorageId() {
            return currentStorageId;
        }

        @Override
        public Map<String, String> getInitialStorageDevices() {
            return storageDevices;
        }

        @Override
        public String guid() {
            return SdkDependence.config().guid();
        }

        @Override
        public String appkey() {
            return null;
        }

        @Override
        public String sdtfrom() {
            return null;
        }

        @Override
        public String platfrom() {
            return SdkDependence.config().playPlayfromId();
        }

        @Override
        public int getInitialMultipleDownloadLimit() {
            // The downloader is told to allow one download at a time at initialization.
            return 1;
        }

        @Override
        public Map<String, Object> getInitialUserData() {
            return null;
        }

        @Override
        public IVBDownloadReporter getReporter() {
            return null;
        }

        @Override
        public IVBDownloadLog getLogger() {
            // Each call builds a new DownloadLogger; all instances behave the same.
            return new DownloadLogger();
        }

        @Override
        public ScheduledExecutorService getOfflineDownloadThreadPoolExecutor() {
            return null;
        }
    }
}
