/*
 * Downloads one ad resource for an order and blocks until the outcome is known. run records the
 * start time, sends a start report and asks the subclass for a DownloadRequest. A subclass that
 * can settle the outcome without a download puts a Result into resultQueue and returns null;
 * otherwise the request goes to DownloadManager with a DownloadCallback that queues the Result
 * later. waitForResult takes one Result within the timeout, sends a finish or error report, and
 * cancels the download on anything but success.
 */
package com.tencent.tads.http;

import com.tencent.adcore.common.utils.ResultQueue;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ams.dsdk.download.Download;
import com.tencent.ams.dsdk.download.DownloadManager;
import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.report.SplashLinkReporter;
import com.tencent.tads.utility.TadUtil;

import java.util.Arrays;

/**
 *@description:下载基类
 */

public abstract class BaseDownloadTask implements Runnable {
    /**
     * 队列
     */
    protected final ResultQueue<Result> resultQueue
            = new ResultQueue<>();

    protected final TadOrder order;
    protected final long timeout;

    /**
     * Handle of the running download, kept so cancelDownload can stop it; it stays null when
     * createRequest returned null.
     */
    private Download download;
    private volatile boolean cancelled = false;

    /**
     * Zero until run starts, which getElapsedTime treats as no start.
     */
    private long startTime;

    public BaseDownloadTask(TadOrder order, long timeout) {
        this.order = order;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // Set before the start report so the duration in later reports covers request preparation
        // as well as the download.
        startTime = System.currentTimeMillis();
        reportStart();

        DownloadRequest request = createRequest();
        // In both shown subclasses a null comes with a Result already queued, so no download
        // starts and waitForResult reads that Result.
        if (request == null) {
            return;
        }

        // The callback queues a Result on completion, cancellation or failure, which is what
        // waitForResult waits for.
        download = DownloadManager.getInstance().download(request, new DownloadCallback(this));
    }

    /**
     * 下载回调分发
     * @param total
     * @param current
     */
    protected void onProgress(long total, long current) {
    }

    /**
     * 下载成功回调
     */
    protected void onSuccess() {
    }

    /**
     * 下载失败回调
     *
     */
    protected void onFailure() {
    }

    @TaskType
    protected abstract int getType();

    protected abstract DownloadRequest createRequest();

    protected abstract String getTag();

    /**
     * Sent as customType in every report; IMAGE is 1 and VIDEO is 2.
     */
    @interface TaskType {
        int IMAGE = 1;
        int VIDEO = 1 << 1;
    }

    /**
     * 是否下载成功
     */
    public boolean waitForResult() {
        // Call after run on the same task; the poll waits up to timeout for the Result that
        // createRequest or the callback queues.
        try {
            Result result = resultQueue.poll(timeout);
            AdCoreLog.i(getTag(), "getResult, result: " + result);
            // No Result in time is reported as ERROR_CANCELLED, and the running download, if any,
            // is cancelled.
            if (result == null) {
                reportError(ErrorType.ERROR_CANCELLED, -1);
                cancelDownload();
                return false;
            }

            if (result.success) {
                reportFinish();
                return true;
            }

            // A failed Result passes its type and code into the report, e.g. a DownloadException
            // code from onFailed, or ERROR_PREPARE with -1 when a video URL is missing.
            reportError(result.errorType, result.errorCode);
            cancelDownload();
            return false;
        } catch (InterruptedException e) {
            AdCoreLog.e(getTag(), "get result error.", e);
            cancelDownload();
            return false;
        }
    }

    /**
     * Sends the error type, the elapsed milliseconds and the error code under errortype, duration
     * and custom.
     */
    private void reportError(@ErrorType int errorType, int errorCode) {
        String[] keys = new String[]{"errortype", "duration", "custom"};
        String[] values = new String[]{String.valueOf(errorType), String.valueOf(getElapsedTime()),
                String.valueOf(errorCode)};
        reportEvent(order, 1163, keys, values);
    }

    private void reportStart() {
        reportEvent(order, 1162, new String[0], new String[0]);
    }

    /**
     * Appends six common keys and their values in matching positions (today's date, order ids, the
     * task type from getType, the order level) and passes the pairs to ReportCenter with the int
     * as the event id. Any throwable, such as from a null order, is only logged, so reporting
     * never ends the download flow.
     */
    private void reportEvent(TadOrder order, int errorCode, String[] keys, String[] values) {
        try {
            AdCoreLog.i(getTag(), "reportSplashEvent order:" + order.oid + ", errorCode:"
                    + errorCode + ", keys: " + Arrays.toString(keys) + ", values: " + Arrays.toString(values));
            String tdate = TadUtil.getTodayDate();
            String oid = order.oid;
            String cid = order.cid;
            String soid = order.soid;
            keys = SplashLinkReporter.concatArrays(keys, new String[]{"channel", "oid", "cid", "soid", "customType", "orderType"});
            values = SplashLinkReporter.concatArrays(values, new String[]{tdate, oid, cid, soid, String.valueOf(getType()), String.valueOf(TadUtil.getOrderLevel(order))});
            ReportCenter.getInstance().reportEvent(errorCode, keys, values);
        } catch (Throwable e) {
            AdCoreLog.e(getTag(), "fill error.", e);
        }
    }

    private void reportFinish() {
        String[] keys = new String[]{"duration"};
        String[] values = new String[]{String.valueOf(getElapsedTime())};
        reportEvent(order, 1166, keys, values);
    }

    private long getElapsedTime() {
        // Returns -1 when run has not yet set a start time.
        if (startTime == 0) {
            return -1;
        }

        return System.currentTimeMillis() - startTime;
    }

    private void cancelDownload() {
        if (download != null) {
            download.cancel();
        }
    }

    /**
     * One download outcome, produced by createRequest or DownloadCallback and consumed by
     * waitForResult.
     */
    static class Result {
        boolean success;
        int errorCode;
        @ErrorType
        int errorType;

        /**
         * Success shortcut: errorCode -1 and ERROR_NONE.
         */
        public Result(boolean success) {
            this.success = success;
            this.errorCode = -1;
            this.errorType = ErrorType.ERROR_NONE;
        }

        public Result(boolean success, @ErrorType int errorType, int errorCode) {
            this.success = success;
            this.errorCode = errorCode;
            this.errorType = errorType;
        }

        @Override
        public String toString() {
            return "Result{"
                    + "result=" + success
                    + ", errorCode=" + errorCode
                    + '}';
        }
    }

    /**
     * Error types sent as errortype in the error report.
     */
    @interface ErrorType {
        int ERROR_NONE = 0;
        /**
         * 下载失败
         */
        int ERROR_DOWNLOAD_FAILED = 1;
        /**
         * 下载超时
         */
        int ERROR_CANCELLED = 2;
        /**
         * download url or cache path missing
         */
        int ERROR_PREPARE = 3;
        /**
         * parameter invalid
         */
        int ERROR_INVALID_PARAM = 1 << 2;
    }

}
