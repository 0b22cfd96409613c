package com.tencent.ktsdk.ktplayerkit.download;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.TestHostAccess;
import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadListener;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadParam;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadRecord;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadTaskManager;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadApiResult;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadError;
import com.tencent.ktsdk.ktplayerkit.api.download.contract.KTDownloadState;
import com.tencent.ktsdk.ktplayerkit.api.download.inner.IKTDownloadPreAuthToken;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.StoragePaths;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The kit's offline download as a host runs it, from the stand-in backend's play URL to the record database. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadJobTest {
    private static final long TRAILER_HD_SIZE = 95 * 1024 * 3;

    private static IKTDownloadParam param(String vid, String format) {
        return param(vid, format, null);
    }

    private static IKTDownloadParam param(String vid, String format, IKTDownloadPreAuthToken token) {
        return new IKTDownloadParam() {
            public String getGlobalId() { return vid + "_" + format; }
            public boolean isCharge() { return false; }
            public boolean isDrm() { return false; }
            public String getFormat() { return format; }
            public String getVid() { return vid; }
            public IKTDownloadPreAuthToken getPreAuthToken() { return token; }
            public int getRecordType() { return RECORD_TYPE_NORMAL; }
            public Map<String, String> getRequestExtParamMap() { return new HashMap<>(); }
        };
    }

    @Test
    public void aDownloadCompletesAndItsRecordSurvivesARestartUntilItsFileIsGoneWhileRefusedOrUnknownOnesDoNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestHostAccess.init(context);
        assertTrue(KTPlayerKitApi.downloader().init());
        IKTDownloadTaskManager tasks = KTPlayerKitApi.downloader().downloadTaskManager();
        final List<String> heard = new CopyOnWriteArrayList<>();
        final long[] progress = {0};
        tasks.setDownloadListener(new IKTDownloadListener() {
            public void onDownloadStatusChange(String id, String vid, int state, KTDownloadError error, String format) {
                heard.add("state:" + state + (error.errorCode != 0 ? "/" + error.errorCode : ""));
            }
            public void onDownloadOperateFinish(String vid, String format, int operate, int errorCode, String msg) {
                heard.add("operate:" + operate);
            }
            public void onDownloadProgress(String id, String vid, long size, int type, int state, long fileSize, String format, long duration) {
                progress[0] = size;
            }
            public void onVerifyOfflineFailed(String vid, String formatId, int resultCode, long videoFileSize) {
                heard.add("verifyFailed:" + resultCode);
            }
            public void onLoadOfflineSuccess() {
            }
        });

        KTDownloadApiResult refused = tasks.startDownload(param("v_orbit_trailer", "hd", new IKTDownloadPreAuthToken() {
            public boolean isPlayable() { return false; }
            public boolean isVip() { return true; }
        }));
        assertFalse(refused.isSuccess);
        assertTrue(refused.detail, refused.detail.contains("playable = false"));
        assertEquals(null, tasks.queryDownload("v_orbit_trailer", "hd"));

        assertTrue(tasks.startDownload(param("v_missing", "hd")).isSuccess);
        TestHostAccess.idleUntil(() -> heard.contains("state:4/1300404"));
        assertEquals(KTDownloadState.STATE_ERROR, tasks.queryDownload("v_missing", "hd").getState());

        assertTrue(tasks.startDownload(param("v_orbit_trailer", "hd")).isSuccess);
        TestHostAccess.idleUntil(() -> heard.contains("operate:4"));
        assertTrue(heard.toString(), heard.contains("operate:1"));
        assertTrue(progress[0] > 0);
        IKTDownloadRecord record = tasks.queryDownload("v_orbit_trailer", "hd");
        assertEquals(KTDownloadState.STATE_FINISH, record.getState());
        assertEquals(TRAILER_HD_SIZE, record.getCurrentSize());
        File storage = new File(context.getExternalFilesDir(""), ".ssv_video");
        assertEquals(TRAILER_HD_SIZE, new File(storage, "v_orbit_trailer.hd").length());

        restart(context, storage);
        TestHostAccess.idleUntil(() -> tasks.queryDownload("v_orbit_trailer", "hd") != null);
        Thread.sleep(300);
        record = tasks.queryDownload("v_orbit_trailer", "hd");
        assertEquals(KTDownloadState.STATE_FINISH, record.getState());
        assertEquals(TRAILER_HD_SIZE, record.getFileSize());
        assertTrue(heard.toString(), !heard.contains("verifyFailed:1500012"));

        assertTrue(new File(storage, "v_orbit_trailer.hd").delete());
        restart(context, storage);
        TestHostAccess.idleUntil(() -> heard.contains("verifyFailed:1500012"));
        assertEquals(KTDownloadState.STATE_ERROR, tasks.queryDownload("v_orbit_trailer", "hd").getState());
    }

    /** A new record database over the same storage, as the app's next start opens it. */
    private static void restart(Context context, File storage) throws Exception {
        Field instance = OfflineDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OfflineDatabaseManager.getInstance().setStorageDir(StoragePaths.getInternalSubDir(context, "download").getAbsolutePath());
        VBOfflineDownloadModuleApi.getDownloader().setVideoStorage(".ssv_video", storage.getAbsolutePath());
        VBOfflineDownloadModuleApi.getDownloader().switchVideoStorage(".ssv_video");
    }
}
