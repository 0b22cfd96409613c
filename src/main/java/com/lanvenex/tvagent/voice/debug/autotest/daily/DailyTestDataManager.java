/*
 * Fetches the data for a daily test run and hands it to callbacks set beforehand. For the hot
 * sample type, start asks the server for the batch and writes a non-empty reply as a sample-set
 * description. For other types it fetches remote config; on config changes reported while no test
 * runs, it looks up the upload info for the current type and downloads its archive into the daily
 * test folder. setCallbacks must come before start, since the hot path captures its callback at
 * start time while downloads read the field when they begin. release cancels pending work and
 * drops both callbacks.
 */
package com.lanvenex.tvagent.voice.debug.autotest.daily;

import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.autotest.SampleSetDescWriter;
import com.lanvenex.tvagent.voice.debug.autotest.model.DailySampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.model.FunctionSampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.model.UploadInfo;
import com.tencent.qqlive.core.RespErrorData;

import java.util.List;

public class DailyTestDataManager {
    /**
     * 延迟3分钟获取uploadInfo信息
     */
    private static final long RETRY_DELAY_MILLIS = 3 * 60 * 1000;
    /**
     * Ignored while a test is running; otherwise a refresh is posted 2 s later. scheduleRefresh
     * posts the same task after 3 minutes.
     */
    private final ConfigManager2.ConfigListener configListener = new ConfigManager2.ConfigListener() {
        @Override
        public void onConfigChanged(boolean firstTime, List<String> propNames) {
            if (!DailyAutoTestManager.getInstance().isTestRunning()) {
                HandlerUtils.postDelayedTask(refreshTask, 2000);
            }
        }
    };

    private final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            UploadInfo uploadInfo;
            // function_sample reads the function set config, and every other type, including
            // hot_sample, reads the daily set config. Both are read uncached.
            if ("function_sample".equals(DailyAutoTestManager.getInstance().getSampleType())) {
                uploadInfo = ConfigDataSource.getUncached(FunctionSampleSet.class);
            } else {
                uploadInfo = ConfigDataSource.getUncached(DailySampleSet.class);
            }

            if (uploadInfo != null) {
                // Passes the field as it is at run time, which is null after release.
                startDownload(uploadInfo, downloadCallback);
            } else {
                ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.STRING_NO_UPLOAD_INFO,
                        Toast.LENGTH_LONG);
            }
        }

    };

    /**
     * At most one downloader is kept; each new download replaces it.
     */
    private FileDownloader downloadTask;

    private FileDownloader.DownloadCallback downloadCallback;
    private SampleSetDescWriter.Callback2 sampleLoadCallback;

    /**
     * 开启后台下载任务
     *
     * @param uploadInfo       配置信息
     * @param downloadCallback 下载监听器
     */
    private void startDownload(UploadInfo uploadInfo, FileDownloader.DownloadCallback downloadCallback) {
        if (uploadInfo == null) {
            return;
        }

        String downloadUrl = uploadInfo.url;
        // The batch number is recorded before the download starts, whether or not the download
        // later succeeds.
        DailyAutoTestManager.getInstance().setBatchNum(uploadInfo.batchNum);

        String batchPath = DebugFiles.getDailyAutoTestPath();
        // The target file goes in the daily test folder, the same folder the hot-sample writer
        // uses.
        String savePath = FileDownloader.resolveTargetPath(batchPath, downloadUrl);

        // A running download is stopped first. The old downloader is then destroyed and a new one
        // started.
        if (downloadTask != null && downloadTask.isRunning()) {
            downloadTask.stop();
        }
        if (downloadTask != null) {
            downloadTask.destroy();
        }
        downloadTask = new FileDownloader(downloadUrl, savePath, downloadCallback);
        downloadTask.start();
    }

    private void requestHotSamples(int batchNum, SampleSetDescWriter.Callback2 sampleLoadCallback) {
        HttpRequests.requestById(batchNum, new ResponseCallback<String>() {
            @Override
            public void onResponse(String data, boolean isCache) {
                Logger2.info("DailyTestDataManager", "onEvent sendAutoTestHotSampleRequest onSuccess: " + data);
                // An empty reply writes nothing and invokes no callback, so the hot path stops
                // there.
                if (!TextUtils.isEmpty(data)) {
                    new SampleSetDescWriter(data, DebugFiles.getDailyAutoTestPath(),
                            sampleLoadCallback).startWriting();
                }
            }

            @Override
            public void onError(RespErrorData error) {
                Logger2.error("DailyTestDataManager", "onEvent sendAutoTestHotSampleRequest onFailure: " + error);
                ThreadUtils.showToast(AppContextHolder.getAppContext(),
                        AppResources.STRING_REQUEST_FAILED, Toast.LENGTH_LONG);
            }
        });
    }

    public void release() {
        // Cancelling the queued refresh first keeps a pending task from starting a new download
        // after teardown.
        HandlerUtils.cancel(refreshTask);
        if (downloadTask != null) {
            downloadTask.destroy();
            downloadTask = null;
        }
        downloadCallback = null;
        sampleLoadCallback = null;
        ConfigManager2.getInstance().unregisterConfigListener(configListener);
    }

    public void scheduleRefresh() {
        HandlerUtils.postDelayedTask(refreshTask, RETRY_DELAY_MILLIS);
    }

    public void setCallbacks(FileDownloader.DownloadCallback downloadCallback, SampleSetDescWriter.Callback2 sampleLoadCallback) {
        this.downloadCallback = downloadCallback;
        this.sampleLoadCallback = sampleLoadCallback;
    }

    public void start(String sampleType, int batchNum) {
        // Hot samples bypass config entirely. For other types, the listener is registered right
        // after the async fetch is requested.
        if ("hot_sample".equals(sampleType)) {
            requestHotSamples(batchNum, sampleLoadCallback);
        } else {
            ConfigManager2.getInstance().fetchConfigAsync();
            ConfigManager2.getInstance().registerConfigListener(configListener);
        }
    }

}
