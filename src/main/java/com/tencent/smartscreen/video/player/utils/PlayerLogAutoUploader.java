/*
 * Throttles automatic player log uploads to roughly one per 24-hour window, storing the time of
 * the last upload in global storage so it persists across runs.
 */
package com.tencent.smartscreen.video.player.utils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.logmanage.LogUploadManager;
import com.tencent.qqlivetv.base.storage.GlobalStorage;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayerLogAutoUploader {

    private static String TAG = "PlayerLogAutoUploadManager";
    private static String LAST_UPLOAD_TIME_KEY = "player_log_auto_upload_last_time";
    private static long UPLOAD_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);

    public static void uploadLogs(Map<String, String> extras) {
        if (shouldUploadLogs()) {
            LogUploadManager.getInstance().upload(AppContext.getContext(), false, 100, 63, extras, true);
        }
    }

    private static boolean shouldUploadLogs() {
        // 是否满足自动上传log的频率控制
        long lastAutoUploadTime = GlobalStorage.getGlobalLong(LAST_UPLOAD_TIME_KEY, 0);
        long now = System.currentTimeMillis();

        KTLog.i(TAG, "log auto upload: lastAutoUploadTime = " + lastAutoUploadTime + "; now = " + now);

        // The comparison is strict, so exactly 24 hours after the last time does not upload. A
        // stored 0, as on the first run, always passes. The new time is recorded before the upload
        // is started.
        if (now - lastAutoUploadTime > UPLOAD_INTERVAL_MS) {
            GlobalStorage.putGlobalLong(LAST_UPLOAD_TIME_KEY, now);
            return true;
        } else {
            // 当前时间早于记录时间时重置记录
            if (now < lastAutoUploadTime) {
                GlobalStorage.putGlobalLong(LAST_UPLOAD_TIME_KEY, 0);
            }
            return false;
        }
    }
}
