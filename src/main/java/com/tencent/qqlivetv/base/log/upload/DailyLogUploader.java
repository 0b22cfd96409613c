/*
 * Collects selected log files on the device, packs them into zip parts and uploads each part
 * through an UploadEngine, then deletes the temporary data. startUpload picks the server path and
 * runs reportLog either on the caller's thread or on the single-thread EXECUTOR. reportLog clears
 * the zip directory, flushes logs, builds the URL and collects a file map from the mask bits. It
 * then splits that map into chunks and passes each chunk through zipLogFiles and sendFile. If the
 * first pass fails, the same files are rechunked and sent again in compat mode, and the result
 * goes to the UploadCallback.
 */
package com.tencent.qqlivetv.base.log.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.log.ErrorInfo;
import com.tencent.qqlivetv.base.log.upload.log.LogFileUtil;
import com.tencent.qqlivetv.base.log.upload.log.LogRequestParams;
import com.tencent.qqlivetv.base.log.upload.log.LogUploadParams;
import com.tencent.qqlivetv.base.log.upload.log.LogcatCollector;
import com.tencent.qqlivetv.base.log.upload.log.LogcatProxy;
import com.tencent.qqlivetv.base.log.upload.log.engine.UploadEngine;
import com.tencent.qqlivetv.base.log.upload.log.engine.UploadListener;
import com.tencent.qqlivetv.base.log.upload.log.engine.UploadStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipOutputStream;

/**
 * Instances are built only through Builder; host, scheme, error info and path can still change
 * later through the setters and startUpload.
 */
public class DailyLogUploader {
    /**
     * Folder inside the zip for ANR traces; collectFiles maps the traces file to it, so it lands
     * under traces/ while the other entries go to the zip root.
     */
    private static final String TRACES_DIR_NAME = "traces" + File.separator;
    private static String logTag = "DailyLogUpload";
    /**
     * Zero core threads, one maximum thread and an unbounded queue, so uploadAsync tasks run one
     * at a time in the order they were submitted, and the worker thread ends after 60 seconds
     * idle.
     */
    static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * 日志上传协议
     */
    private String scheme = "https://";
    /**
     * 日志上传域名
     */
    private String host = "uploads.example";
    /**
     * 日志上传地址
     */
    private String path = "/client_log/client_log_upload_auto?";

    /**
     * logcat大小
     */
    private int logcatBufferSize = LogcatCollector.DEFAULT_BUFFER_SIZE;

    /**
     * 日志上传属性
     */
    private final LogUploadParams params;

    /**
     * 日志刷新广播action
     */
    private final String flushAction;
    /**
     * logcat临时目录
     */
    private ArrayList<String> tempFiles = new ArrayList<>();
    /**
     * 用户基本信息
     */
    private final LogRequestParams userInfo;
    /**
     * Replaced on every startUpload call and read at the end of reportLog; when null, no result is
     * delivered.
     */
    private UploadCallback uploadCallback;
    private UploadEngine uploadEngine;
    /**
     * Receives numbered events: 1 for a missing or uncreatable part file, 8 for an empty chunk
     * list and 9 for zip problems; every call site checks it for null.
     */
    private UploadListener errorListener;
    /**
     * Told onComplete(true) after files are collected and chunked, before any part is uploaded.
     */
    private UploadStateListener stateListener;
    private final Context context;
    private boolean isUploading = false;


    /**
     * 自定义参数，非空时拼接在url末尾，替代错误信息参数
     */
    private String customUrlParams = "";
    /**
     * 错误日志实体
     */
    private ErrorInfo errorInfo = new ErrorInfo();
    /**
     * 上传日志zip文件错误码
     */
    private int zipErrorCode = 0;

    /**
     * Monitor for the handoff in recordLogcatAndWait: the recording thread sets the flag and
     * notifies under it while the caller waits on it.
     */
    private final Object logcatLock = new Object();

    private DailyLogUploader(Builder builder) {
        this.context = builder.context;
        this.userInfo = builder.userInfo;
        this.params = builder.params;
        this.flushAction = builder.flushAction;
        this.uploadEngine = builder.uploadEngine;
        this.errorListener = builder.errorListener;
        this.stateListener = builder.stateListener;
    }

    /**
     * 1. 上传当日业务日志文件 （主业务日志文件或子业务日志文件）
     * 2. 上传control日志文件
     * 3. 上传AnrTraces文件
     * 4. 上传crash日志目录
     * 5. 上传logcat文件
     * 6. 上传播放统计文件
     *
     * @param masks 上传文件标志位
     * @return 待压缩文件路径与zip内目录的映射
     */
    private HashMap<String, String> collectFiles(int masks) {
        // Keys are source paths and values are the folder inside the zip, empty for the root; a
        // path added twice keeps only its last folder.
        HashMap<String, String> fileMap = new HashMap<>();
        // daily-main
        if ((masks & 1) != 0) {
            String mainLog = params.mainLogPath;
            String subLog = params.subLogPath;
            // Bit 1 adds only one of the two daily logs: the sub-business log when useSubLog is
            // set, otherwise the main log.
            if (params.useSubLog) {
                fileMap.put(subLog, "") ;
            } else {
                fileMap.put(mainLog, "") ;
            }
        }
        // control
        if ((masks & 2) != 0) {
            // Bit 2; the control log is added without an existence check, so a missing file only
            // shows up later as event 9 in zipLogFiles.
            fileMap.put(params.controlLogPath, "") ;
        }
        // anr
        if ((masks & 4) != 0) {
            // Bit 4; nothing is added when no readable traces file is found.
            String anrTracesFile = findAnrTracesFile();
            if (anrTracesFile != null) {
                fileMap.put(anrTracesFile,TRACES_DIR_NAME);
            }
        }
        // crash
        if ((masks & 0x10) != 0) {
            String crashlogDir = params.crashLogDir;
            // Bit 0x10; only a null directory is skipped here, while the logcat and play stats
            // branches also skip an empty string.
            if (crashlogDir != null) {
                fileMap.put(crashlogDir, "");
            }
        }
        // logcat
        if ((masks & 8) != 0) {
            String logcatDir = params.logcatDir;
            if (!TextUtils.isEmpty(logcatDir)) {
                // Bit 8 blocks here for up to about 30 seconds while a new logcat dump is written
                // into logcatDir; the directory is then queued in tempFiles so reportLog deletes
                // it after uploading.
                recordLogcatAndWait(logcatDir, logcatBufferSize);
                tempFiles.add(logcatDir) ;
                fileMap.put(logcatDir, "");
            } else {
                KTLog.d(logTag, "logcatDir is empty");
            }
        }

        // play stats
        if ((masks & 0x20) != 0) {
            String playstatsFilepath = params.playStatsPath;
            KTLog.e(logTag, "addPlayStats:" + playstatsFilepath);
            // Bit 0x20. Example: masks 0x21 yields the daily log plus this file, and an empty path
            // adds nothing.
            if (!TextUtils.isEmpty(playstatsFilepath)) {
                fileMap.put(playstatsFilepath, "");
            }
        }
        KTLog.d(logTag, "addFilesToZipList:masks=" + masks);
        return fileMap;
    }

    /**
     * 删除Logcat产生的的日志
     */
    private void deleteTempFiles() {
        // Plain files are removed only if they exist and are writable; directories, such as the
        // logcat directory queued by collectFiles, are removed with their contents.
        for (String path : tempFiles) {
            File file = new File(path);

            if(!file.isDirectory()){
                if (file.exists() && file.canWrite()) {
                    file.delete();
                }
            }else{
                LogFileUtil.deleteRecursively(file);
            }

        }
        // Emptying the list keeps a later reportLog from deleting the same paths again.
        tempFiles.clear();
    }

    /**
     * 清空ZipLogPath目录
     */
    private void clearZipDir() {
        // Same directory choice as buildPartFilePath: params.zipDir when set, else
        // DailyLogUtil.getZipDir, which also creates it; keeping both in step is what makes this
        // clear the part files written there.
        String zipPath = TextUtils.isEmpty(params.zipDir) ? DailyLogUtil.getZipDir(context) : params.zipDir;
        LogFileUtil.clearDir(new File(zipPath));
    }

    /**
     * 如果是额外的目录，需要上传完毕后清空
     */
    private void clearCustomDir() {
        // customDir is removed recursively only when it exists and is a directory; a plain file at
        // that path is left alone.
        if (context != null) {
            String customDir =params.customDir;
            if(!TextUtils.isEmpty(customDir)){
                File file = new File(customDir);
                if(file.exists() && file.isDirectory()){
                    LogFileUtil.deleteRecursively(file);
                }
            }
        }
    }

    /**
     * onUploadFinished gets false for an out-of-range mask and otherwise the result of the upload
     * passes.
     */
    public interface UploadCallback {
        public void onUploadFinished(boolean isSuccess);
    }

    /**
     * 上传文件
     *
     * @param zipFile
     */
    private boolean sendFile(File zipFile, String filename, String uploadUrl, int part, int totalFileNum, boolean compatMode) {
        // Returns false without calling the engine when the part file is missing or when no engine
        // is set; otherwise it returns the engine's result.
        boolean isSuccess = false;

        if (zipFile == null || !zipFile.exists()) {
            if (errorListener != null) {
                errorListener.onUploadEvent(1, "error=NOFILE,file=" + filename + ",url=" + uploadUrl, part, totalFileNum, compatMode);
            }
        } else {
            // Items are appended in a fixed order. Example: a 2048-byte part 0 with zipErrorCode 2
            // sends url + "&filesize=2048&ziperr=2&part=0".
            uploadUrl += "&filesize=" + zipFile.length();

            // zipErrorCode is left by the zipLogFiles call for this same part, so a failed or
            // partly failed zip is still uploaded and carries its code.
            if (zipErrorCode != 0) {
                uploadUrl += "&ziperr=" + zipErrorCode;
            }

            uploadUrl += "&part=" + part;

            if (uploadEngine != null) {
                isSuccess = uploadEngine.upload(zipFile, uploadUrl, part, totalFileNum, compatMode);
            } else {
                KTLog.e(logTag, "mLogUploadEngine is null!");
            }
        }

        return isSuccess;
    }

    /**
     * 查找 ANR traces 文件。
     *
     * @return traces 文件路径，如果找不到或者不可读，则返回 null。
     */
    private String findAnrTracesFile() {
        String anrTracesFileUrl = null;

        File anrDataPath = new File("/data/anr");

        // 文件不存在时，待上报 traces 数为 0。
        if (!anrDataPath.exists()) {
            return null;
        }

        // 文件可能有两个：一个为固定的最近的 traces：traces.txt
        // 另外一个，则是自定义的以包名为后缀的 traces 文件：traces_<包名>.txt

        File[] tracesList = anrDataPath.listFiles();
        // A null listing, or a directory holding exactly one entry, is treated as holding only
        // traces.txt; an empty listing falls to the else branch, where both names are checked.
        if (tracesList == null || tracesList.length == 1) {
            File tracesFile = new File("/data/anr/traces.txt");

            if (tracesFile.exists() && tracesFile.canRead()) {
            	anrTracesFileUrl = tracesFile.getAbsolutePath();
            }
        } else {
            // 优先上传以包名为后缀的 traces 文件
            String anrTraceFile = "/data/anr" + File.separator + "traces_" + this.context.getPackageName() + ".txt";
            File packageFile = new File(anrTraceFile);
            File tracesFile = new File("/data/anr/traces.txt");
            // The package-named file wins when it is readable; traces.txt is the fallback, and
            // null is returned when neither can be read.
            if (packageFile.exists() && packageFile.canRead()){
            	anrTracesFileUrl = packageFile.getAbsolutePath();
            }
            else if(tracesFile.exists() && tracesFile.canRead()) {
            	anrTracesFileUrl = tracesFile.getAbsolutePath();
            }
        }

        return anrTracesFileUrl;
    }

    // 拼接URL
    private String buildUploadUrl() {

        // path ends with '?', so the first item appears as '?&guid=...'; values go through
        // StringBuilder.append, so a null reference field shows up as the text null.
        int netType = userInfo.networkType;

        // scheme, host and path are read at call time, so setScheme, setHost and startUpload take
        // effect only if they run before reportLog reaches this.
        String url = scheme + host + path;
        StringBuilder sb = new StringBuilder(url);

        sb.append("&guid=");
        sb.append(userInfo.guid);

        sb.append("&kt_login=");
        sb.append(userInfo.ktLogin);

        sb.append("&kt_userid=");
        sb.append(userInfo.ktUserId);

        sb.append("&openid=");
        sb.append(userInfo.openId);

        sb.append("&access_token=");
        sb.append(userInfo.accessToken);

        sb.append("&appid=");
        sb.append(userInfo.appId);

        sb.append("&qua=");
        sb.append(userInfo.qua);

        sb.append("&deviceid=");
        sb.append(userInfo.deviceId);


        sb.append("&vuserid=");
        sb.append(userInfo.vuserId);

        // A non-empty customUrlParams replaces the whole error and playback block, including
        // network_type and devlevel, and is appended as given right after vuserid.
        if(TextUtils.isEmpty(customUrlParams)){
            sb.append("&errcode=");
            sb.append(errorInfo.errCode);

            sb.append("&error=");
            sb.append(errorInfo.error);

            sb.append("&player_type=");
            // player_type, play_mode, video_format, video_type, download_type, omx, has_sdcard and
            // has_ad are fixed literals; only errcode, error, log_type, network_type and devlevel
            // vary.
            sb.append(3);

            sb.append("&log_type=");
            sb.append(errorInfo.logType);

            sb.append("&play_mode=");
            sb.append(1);

            sb.append("&video_format=");
            sb.append(0);

            sb.append("&video_type=");
            sb.append(3);

            sb.append("&network_type=");
            sb.append(netType);

            sb.append("&download_type=");
            sb.append(0);

            sb.append("&omx=");
            sb.append(1);

            sb.append("&has_sdcard=");
            sb.append(0);

            sb.append("&has_ad=");
            sb.append(0);

            sb.append("&devlevel=");
            sb.append(userInfo.devLevel);
        }else {
            sb.append(customUrlParams);
        }

        // 只记录不含用户凭据的地址部分
        KTLog.i(logTag, "getLogUploadUrl, url=" + url);

        return sb.toString();
    }

    /**
     * Example: startTime 1000 and part 2 give <zipDir>/1000_part2.log.gz; the content is written
     * by ZipOutputStream despite the .gz suffix.
     */
    private String buildPartFilePath(long startTime, int part) {
        String zipPath = TextUtils.isEmpty(params.zipDir) ? DailyLogUtil.getZipDir(context) : params.zipDir;
        return zipPath + File.separator + startTime + "_part" + part + ".log.gz";
    }

    private void runReportLog(int masks) {
        reportLog(masks);
    }

    /**
     * Starts a thread that attaches a LogcatCollector of bufferSize and dumps it to
     * <logDir>/yyyyMMdd-HHmmss.txt, then blocks the caller until that thread signals or a
     * 30-second wait ends.
     */
    private void recordLogcatAndWait(final String logDir,final int bufferSize) {
        // thread to record
        final AtomicInteger gotLogcat = new AtomicInteger(0);
        Thread recordTask = new Thread(new Runnable(){
            @Override
            public void run() {
                // filename
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);
                String nameDate = format.format(new Date(System.currentTimeMillis()));
                String logFile = logDir + File.separator + nameDate + ".txt";
                // record
                LogcatCollector collector = new LogcatCollector(bufferSize);
                LogcatProxy.attachCollector(collector);
                LogcatProxy.dumpLogcat(collector, logFile);
                // Because the flag is set under the lock before notifyAll, a caller that has not
                // yet entered its synchronized block sees 1 in the loop test and never waits.
                synchronized (logcatLock) {
                    gotLogcat.set(1);
                    logcatLock.notifyAll();
                }
                KTLog.d(logTag,"recordLogcatAndWait,LogcatProxy end");
            }}, "recordLogcat");
        // start
        recordTask.start();
        // wait
        KTLog.d(logTag,"recordLogcatAndWait,start");
        synchronized (logcatLock) {
            while(1 != gotLogcat.get()) {
                if (gotLogcat.get() == 0) {
                    try {
                        // Whether wait returns by notify or by the 30-second timeout, the flag is
                        // set to 1 and the loop ends, so the caller moves on after about 30
                        // seconds at most even if the dump has not finished; only an interrupt
                        // makes it wait again.
                        logcatLock.wait(30000);
                        gotLogcat.set(1);
                    } catch (InterruptedException exp) {
                        KTLog.printStackTrace(exp);
                    }
                }
            }
        }
        KTLog.d(logTag,"recordLogcatAndWait,end");
    }

    private void uploadAsync(final int masks) {
        KTLog.i(logTag, "Upload async!");
        // Returns at once; the outcome arrives only through the UploadCallback.
        EXECUTOR.execute(()->runReportLog(masks));
    }

    /**
     * Sends the chunks in order as parts 0 to n-1, each with totalFileNum equal to the chunk
     * count; the returned value is the result of the last part only, and false for a null or empty
     * list.
     */
    private boolean uploadChunks(String uploadUrl,List<HashMap<String, String>> chunkList,boolean compatMode){
        long startLogTime = System.currentTimeMillis();
        boolean isSuccess = false;
        if(chunkList!=null && !chunkList.isEmpty()){
            int totalFileNum = chunkList.size();
            int partIndex = 0;
            // Each pass clears the zip directory first, so only the current part file is on disk
            // when it is sent.
            for (HashMap<String, String> zipData : chunkList) {
                // 1.清理目录
                clearZipDir();
                // 2.创建zip文件
                String filename = buildPartFilePath(startLogTime, partIndex);
                File zipFile = new File(filename);
                try {
                    // A failed create is reported as event 1 but the loop goes on; zipLogFiles
                    // then finds no file and sets zipErrorCode 3, and sendFile reports NOFILE for
                    // the same part.
                    zipFile.createNewFile();
                } catch (IOException ex) {
                    if (errorListener != null) {
                        errorListener.onUploadEvent(1, "uploadFile:filename=" + filename + ",e=" + ex, partIndex, totalFileNum, compatMode);
                    }
                }
                // 3.压缩File文件到zip文件中
                zipLogFiles(filename, zipFile, zipData, partIndex, totalFileNum, compatMode);
                // 4.上传zip文件
                isSuccess = sendFile(zipFile, filename, uploadUrl, partIndex, totalFileNum, compatMode);
                partIndex++;
            }
        }
        return isSuccess;
    }

    private void waitForLogFlush(int masks) {
        if ((masks & 1) != 0) {
            KTLog.i(logTag, "waitDailyLogFlush");
            // block flush
            KTLog.appenderFlush(false);
            // cut
            if (!TextUtils.isEmpty(flushAction)) {
                Intent intent = new Intent(flushAction);
                context.sendBroadcast(intent);
                // block wait
                sleepForLogFlush();
            }
        }
    }
    /**
     * 等待子进程日志刷新完成，固定300ms
     */
    private void sleepForLogFlush() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            KTLog.e(logTag, "waitLogFlushBroadcast InterruptedException: " + e);
        }
    }

    /**
     * 压缩zip文件
     *
     * @param filename
     * @param zipFile
     * @param zipFileMap
     * @return 错误码
     */
    private int zipLogFiles(String filename, File zipFile, HashMap<String, String> zipFileMap, int part, int totalFileNum, boolean compatMode) {
        ZipOutputStream zoStream = null;
        boolean zipFinished = false;

        try {
            // Needs a non-null map and an existing part file; otherwise zipErrorCode becomes 3 and
            // nothing is written.
            if (zipFileMap != null && zipFile != null && zipFile.exists()) {
                zoStream = new ZipOutputStream(new FileOutputStream(zipFile));

                for (Map.Entry<String, String> entry : zipFileMap.entrySet()) {
                    File file = new File(entry.getKey());
                    // Missing sources are skipped with event 9, so a part can be sent holding
                    // fewer files than its chunk listed.
                    if (file.exists()) {
                        LogFileUtil.addToZip(file, zoStream, entry.getValue());
                        KTLog.i(logTag, "reportLog, logFile=" + entry.getKey() + ", zipFile=" + filename);
                    } else {
                        KTLog.i(logTag, "reportLog, logFile=" + entry.getKey() + " does not exist!");
                        if (errorListener != null) {
                            errorListener.onUploadEvent(9, entry.getKey() + " does not exist!", part, totalFileNum, compatMode);
                        }
                    }
                }

                // Clearing empties the chunk map that uploadChunks passed in, not a copy.
                zipFileMap.clear();
                zoStream.flush();
                KTLog.i(logTag, "zipLogFile, finish...");
                // Reset to 0 on success so a code from an earlier part is not sent again; a failed
                // close in the finally block can still set it to 2.
                zipErrorCode = 0;
                zipFinished = true;
            } else {
                zipErrorCode = 3;
                KTLog.e(logTag, "zipLogFile failed! zipFileMap is null");
                return zipErrorCode;
            }
        } catch (FileNotFoundException e) {
            KTLog.e(logTag, "zipLogFile:FileNotFoundException: " + e);
            // Codes: 1 when the output stream cannot be opened, 2 for other I/O errors or a failed
            // close, 3 for missing input.
            zipErrorCode = 1;

            if (errorListener != null) {
                errorListener.onUploadEvent(9, "zipLogFile:FileNotFoundException:" + e, part, totalFileNum, compatMode);
            }
        } catch (IOException e) {
            KTLog.e(logTag, "zipLogFile:IOException: " + e);
            zipErrorCode = 2;

            if (errorListener != null) {
                errorListener.onUploadEvent(9, "zipLogFile:IOException:" + e, part, totalFileNum, compatMode);
            }
        } finally {
            try {
                if (zoStream != null) {
                    zoStream.close();
                }
            } catch (Exception e) {
                KTLog.e(logTag, "zipLogFile:Exception: " + e);
                zipErrorCode = 2;

                if (errorListener != null) {
                    errorListener.onUploadEvent(9, "zipLogFile:close,IOException:" + e, part, totalFileNum, compatMode);
                }
            }
        }

        // 压缩完成后即使关闭失败也按成功返回
        if (zipFinished) {
            // zipErrorCode may still be 2 from a failed close, and sendFile then reports it as
            // ziperr even though 0 is returned.
            return 0;
        }
        KTLog.i(logTag, "zipLogFile, failed...");
        return zipErrorCode;
    }

    /**
     * Runs the whole pass on the calling thread and blocks through the flush sleep, the logcat
     * wait and every upload; with a null context it returns without calling the callback.
     */
    public void reportLog(int masks) {
        KTLog.i(logTag, "reportLogWork masks=" + masks);
        if(context == null){
            KTLog.i(logTag, "Upload context can't be null!");
            return;
        }
        // Valid masks are 1 to 63, any mix of the six bits 1, 2, 4, 8, 0x10 and 0x20. Example: 0
        // or 64 ends here with onUploadFinished(false).
        if(masks<=0 || masks>63){
            if(uploadCallback!=null){
                uploadCallback.onUploadFinished(false);
            }
            KTLog.i(logTag, "The upload masks overflow!");
            return;
        }
        // 1.清理zip目录
        clearZipDir();
        // 2.等待业务日志写完毕
        waitForLogFlush(masks);
        // 3.拼接参数

        String uploadUrl = buildUploadUrl();

        HashMap<String, String> zipFiles = collectFiles(masks);

        boolean isSuccess = false;
        // A null or empty chunk list is reported as event 8, but the run continues: uploadChunks
        // returns false, so the compat pass is tried as well.
        List<HashMap<String, String>> chunkList = LogFileUtil.buildChunks(zipFiles, params);
        if(chunkList == null || chunkList.isEmpty()){
            if (errorListener != null) {
                errorListener.onUploadEvent(8, "chunkList is empty", 0, 0, false);
            }
        }
        if(stateListener !=null){
            // Called with true before any part is sent, whatever the later upload result.
            stateListener.onComplete(true);
        }
        isSuccess = uploadChunks(uploadUrl,chunkList,false);
        if (!isSuccess){
            // Rechunks the same file map with buildChunksCompat and sends it again with compatMode
            // true; this runs only when the last part of the first pass failed.
            List<HashMap<String, String>> chunkListByByte = LogFileUtil.buildChunksCompat(zipFiles, params);
            isSuccess = uploadChunks(uploadUrl,chunkListByByte,true);
        }
        // The callback fires before the cleanup below, so the zip, custom and logcat files are
        // still on disk while it runs.
        if (uploadCallback != null) {
            uploadCallback.onUploadFinished(isSuccess);
        }
        // clear zip dir
        clearZipDir();
        // clear custom zip dir
        clearCustomDir();
        // clear tmp file
        deleteTempFiles();
        // log
        KTLog.i(logTag, "Upload log finished. success=" + isSuccess);
    }

    /**
     * 设置日志上传域名，为空时忽略
     *
     * @param host
     */
    public void setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
        }
    }
    /**
     * 设置ErrorInfo，上传日志时拼接到url中
     */
    public void setErrorInfo(ErrorInfo errorInfo){
        this.errorInfo = errorInfo;
    }
    /**
     * 设置Scheme,http或者https
     */
    public void setScheme(String scheme) {
        if(!TextUtils.isEmpty(scheme)){
            this.scheme = scheme;
        }
    }

    /**
     * 日志上传方法
     * @param masks 上传的文件掩码位
     * @param async 是否异步上传，true 不影响UI主线程
     * @param isManual 是否手动上传, true:user level ,否则 other-level ,
     * @param callback 上传结果回调
     */
    public void startUpload(int masks, boolean async, boolean isManual, UploadCallback callback) {
        // Both fields live on the instance; with async true, reportLog reads them later on the
        // executor thread, so a second startUpload made before it runs changes what the first one
        // uses.
        this.uploadCallback = callback;
        // Manual uploads go to client_log_upload and others go to client_log_upload_auto, the same
        // value the field starts with.
        path = isManual ? "/client_log/client_log_upload?" : "/client_log/client_log_upload_auto?";
        if (async) {
            uploadAsync(masks);
        } else {
            reportLog(masks);
        }
    }

    /**
     * Setters return void, so calls cannot be chained; build copies the current values, and any
     * left unset stay null in the uploader.
     */
    public static class Builder {

        private Context context;

        private String flushAction;

        private LogUploadParams params;

        private UploadEngine uploadEngine;

        private LogRequestParams userInfo;

        private UploadListener errorListener;

        private UploadStateListener stateListener;

        public DailyLogUploader build() {
            return new DailyLogUploader(this);
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setFlushAction(String flushAction) {
            this.flushAction = flushAction;
        }

        public void setParams(LogUploadParams params) {
            this.params = params;
        }

        public void setUploadEngine(UploadEngine uploadEngine) {
            this.uploadEngine = uploadEngine;
        }

        public void setUserInfo(LogRequestParams userInfo) {
            this.userInfo = userInfo;
        }

        public void setErrorListener(UploadListener errorListener) {
            this.errorListener = errorListener;
        }

        public void setStateListener(UploadStateListener stateListener) {
            this.stateListener = stateListener;
        }

    }
}
