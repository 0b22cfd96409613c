/*
 * Offers a process-wide entry point for log uploads. Each upload call wraps the error code in an
 * ErrorInfo, flushes the log appender, and builds a fresh DailyLogUploader through
 * DailyLogUploadHelper. It then points the uploader at the configured scheme and the derived log
 * host and starts it. Nothing is kept between calls except the singleton itself.
 */
package com.tencent.qqlivetv.base.log.upload.logmanage;

import android.content.Context;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.DailyLogUploader;
import com.tencent.qqlivetv.base.log.upload.depend.LogDependencies;
import com.tencent.qqlivetv.base.log.upload.log.ErrorInfo;

import java.util.Map;

/**
 * 日志上传管理类，统一对外提供日志上传的接口
 */
public class LogUploadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LogUploadManager instance;

    public static LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 调用入口
     */
    public void upload(final Context context, final boolean isManual, final int errorCode, final int masks, final Map<String, String> param, final boolean needWorkBackgroundRunning) {
        final ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errCode = errorCode;
        doUploadLog(context, isManual, errorInfo, masks, param, needWorkBackgroundRunning);
    }

    /**
     * 调用入口
     */
    public void upload(final Context context) {
        // Shorthand for a manual, background upload with error code 102, masks 63 and no extra
        // parameters.
        upload(context, true, 102, 63, null, true);
    }

    /**
     * Perform the real upload.
     */
    private void doUploadLog(Context context, boolean isManual, ErrorInfo data, int masks, Map<String, String> param,
                             boolean needWorkBackgroundRunning) {
        if (context == null) {
            KTLog.w("LogUploadManager", "doUploadLog context is null");
            return;
        }
        KTLog.i("LogUploadManager", "doUploadLog isManual=" + isManual + " extraData=" + data + " masks=" + masks + " param=" + param + " async=" + needWorkBackgroundRunning);
        // Flushes the appender before the uploader is created, so entries written so far,
        // including the line above, are pushed out before the upload starts.
        KTLog.appenderFlush(true);
        // 生成日志上传
        final DailyLogUploader uploader = DailyLogUploadHelper.createDailyUpload(context);
        // A null uploader means one of the helper's checks failed; the upload is then skipped, and
        // only the helper's error log records it.
        if (uploader != null) {
            uploader.setScheme(LogDependencies.getScheme() + "://");
            uploader.setHost(DailyLogUploadHelper.getLogDomain());
            uploader.setErrorInfo(data);
            uploader.startUpload(masks, needWorkBackgroundRunning, isManual, null);
        }
    }
}
