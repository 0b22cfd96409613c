/*
 * Drives the kit's offline downloader and offline play against a local backend, with the ad domain
 * set to an unreachable port. The first test covers a start refused by its pre-auth token, an
 * unknown vid that ends in error, and a trailer download that completes. It then plays that
 * trailer offline, keeps its record across a database restart and through a failing second
 * storage, and finally marks it as an error once the file is deleted. The second test opens an
 * offline play of a vid that was never downloaded: it fails with no network and prepares online on
 * wifi. The helpers build download params, open a player with play type 3 and rebuild the record
 * database through reflection; the listeners append events to a list that the test polls.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadListener;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadParam;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadRecord;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadTaskManager;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadApiResult;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadError;
import com.tencent.ktsdk.ktplayerkit.api.download.contract.KTDownloadState;
import com.tencent.ktsdk.ktplayerkit.api.download.inner.IKTDownloadPreAuthToken;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.TvkMediaPlayerFactory;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.StoragePaths;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit's offline download as a host runs it, from the stand-in backend's play URL to the record database and its offline play. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadJobTest {
    /**
     * Expected byte size of the downloaded hd trailer: 95 × 1024 × 3 = 291840.
     */
    private static final long TRAILER_HD_SIZE = 95 * 1024 * 3;

    private static IKTDownloadParam param(String vid, String format) {
        return param(vid, format, null);
    }

    private static IKTDownloadParam param(String vid, String format, IKTDownloadPreAuthToken token) {
        return new IKTDownloadParam() {
            // Global id is vid and format joined by an underscore, for example
            // "v_orbit_trailer_hd".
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
    public void aDownloadCompletesPlaysOfflineAndItsRecordSurvivesARestartUntilItsFileIsGoneWhileRefusedOrUnknownOnesDoNot() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        // The kit's own jobs, without the ad server's preroll (the ad tests play it).
        com.tencent.ads.service.AppAdConfig.getInstance().setDomain("127.0.0.1:1");
        Context context = RuntimeEnvironment.getApplication();
        // init must succeed before the task manager is fetched and used.
        assertTrue(KTPlayerKitApi.downloader().init());
        IKTDownloadTaskManager tasks = KTPlayerKitApi.downloader().downloadTaskManager();
        final List<String> heard = new CopyOnWriteArrayList<>();
        final long[] progress = {0};
        tasks.setDownloadListener(new IKTDownloadListener() {
            public void onDownloadStatusChange(String id, String vid, int state, KTDownloadError error, String format) {
                // Records "state:N", with "/code" appended only when the error code is nonzero,
                // for example "state:4/1300404"; the list is copy-on-write, so callbacks and the
                // polling test thread can share it.
                heard.add("state:" + state + (error.errorCode != 0 ? "/" + error.errorCode : ""));
            }
            public void onDownloadOperateFinish(String vid, String format, int operate, int errorCode, String msg) {
                heard.add("operate:" + operate);
            }
            public void onDownloadProgress(String id, String vid, long size, int type, int state, long fileSize, String format, long duration) {
                // Keeps only the latest size; the test needs to know only that some progress was
                // reported.
                progress[0] = size;
            }
            public void onVerifyOfflineFailed(String vid, String formatId, int resultCode, long videoFileSize) {
                heard.add("verifyFailed:" + resultCode);
            }
            public void onLoadOfflineSuccess() {
                heard.add("loaded");
            }
        });

        // A token that says the video is not playable makes the start fail synchronously, with the
        // reason in detail and no record created.
        KTDownloadApiResult refused = tasks.startDownload(param("v_orbit_trailer", "hd", new IKTDownloadPreAuthToken() {
            public boolean isPlayable() { return false; }
            public boolean isVip() { return true; }
        }));
        assertFalse(refused.isSuccess);
        assertTrue(refused.detail, refused.detail.contains("playable = false"));
        assertEquals(null, tasks.queryDownload("v_orbit_trailer", "hd"));

        // Start is accepted for a vid the backend does not know; the failure arrives later through
        // the listener, leaving the record in error state.
        assertTrue(tasks.startDownload(param("v_missing", "hd")).isSuccess);
        BaseTestEnv.await(() -> heard.contains("state:4/1300404"));
        assertEquals(KTDownloadState.STATE_ERROR, tasks.queryDownload("v_missing", "hd").getState());

        assertTrue(tasks.startDownload(param("v_orbit_trailer", "hd")).isSuccess);
        // Waits for operate 4, then also requires that operate 1 was heard earlier.
        BaseTestEnv.await(() -> heard.contains("operate:4"));
        assertTrue(heard.toString(), heard.contains("operate:1"));
        assertTrue(progress[0] > 0);
        IKTDownloadRecord record = tasks.queryDownload("v_orbit_trailer", "hd");
        assertEquals(KTDownloadState.STATE_FINISH, record.getState());
        assertEquals(TRAILER_HD_SIZE, record.getCurrentSize());
        // The finished file sits under external files in .ssv_video, named vid.format, and its
        // length must match the record's size.
        File storage = new File(context.getExternalFilesDir(""), ".ssv_video");
        assertEquals(TRAILER_HD_SIZE, new File(storage, "v_orbit_trailer.hd").length());

        String vinfoHost = TVKSDKMgr.getVinfoHost();
        // The vinfo host points at an unreachable port, so preparing and playing must come from
        // the downloaded file; the host is restored once the play is done.
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:1/getvinfo\"}}");
        IKTMediaPlayer player = open(context, "v_orbit_trailer", heard);
        BaseTestEnv.await(() -> heard.contains("prepared"));
        assertEquals(heard.toString(), 95000L, player.getDuration());
        player.start();
        // Five seconds of main-looper time move the position to exactly 5000 ms of the 95000 ms
        // trailer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(5000L, player.getCurrentPosition());
        assertFalse(heard.toString(), heard.toString().contains("playError"));
        player.stop();
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"" + vinfoHost + "\"}}");

        restart(context, storage);
        BaseTestEnv.await(() -> tasks.queryDownload("v_orbit_trailer", "hd") != null);
        // The record reappears before verification finishes, so the test waits a little longer
        // before checking that no verify failure was reported.
        Thread.sleep(300);
        record = tasks.queryDownload("v_orbit_trailer", "hd");
        assertEquals(KTDownloadState.STATE_FINISH, record.getState());
        assertEquals(TRAILER_HD_SIZE, record.getFileSize());
        assertTrue(heard.toString(), !heard.contains("verifyFailed:1500012"));

        // A second storage whose record database cannot open (a folder holds its file's place):
        // its switch fails, and the loaded storage keeps its finished record and is reported loaded once.
        assertTrue(new File(StoragePaths.getInternalSubDir(context, "download"), "sd2_p2p.db").mkdir());
        // Drains earlier callbacks before clearing the list, so only events from the storage
        // switches are counted.
        ShadowLooper.idleMainLooper();
        heard.clear();
        VBOfflineDownloadModuleApi.getDownloader().setVideoStorage("sd2", new File(context.getExternalFilesDir(""), "sd2").getAbsolutePath());
        VBOfflineDownloadModuleApi.getDownloader().switchVideoStorage("sd2");
        VBOfflineDownloadModuleApi.getDownloader().switchVideoStorage(".ssv_video");
        BaseTestEnv.await(() -> heard.contains("loaded"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Exactly one event: the failed switch reports nothing, and the reloaded storage reports
        // loaded once.
        assertEquals("[loaded]", heard.toString());
        assertEquals(KTDownloadState.STATE_FINISH, tasks.queryDownload("v_orbit_trailer", "hd").getState());

        // With the file gone, the next restart must report a verify failure and move the record to
        // error.
        assertTrue(new File(storage, "v_orbit_trailer.hd").delete());
        restart(context, storage);
        BaseTestEnv.await(() -> heard.contains("verifyFailed:1500012"));
        assertEquals(KTDownloadState.STATE_ERROR, tasks.queryDownload("v_orbit_trailer", "hd").getState());
    }

    @Test
    public void anOfflinePlayOfAVidNeverDownloadedFailsOffWifiAndGoesOnlineOnWifi() throws Exception {
        PlayerTestEnv.start();
        com.tencent.ads.service.AppAdConfig.getInstance().setDomain("127.0.0.1:1");
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new CopyOnWriteArrayList<>();
        open(context, "v_orbit_main", heard);
        BaseTestEnv.await(() -> !heard.isEmpty());
        // Without wifi, the offline open of a vid that has no record produces only this error and
        // no prepare.
        assertEquals("[playError:1401024]", heard.toString());

        heard.clear();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected wifi one, after which the same offline open
        // prepares from the backend online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IKTMediaPlayer player = open(context, "v_orbit_main", heard);
        BaseTestEnv.await(() -> !heard.isEmpty());
        assertEquals("[prepared]", heard.toString());
        assertEquals(6840000L, player.getDuration());
    }

    /** The kit's player opening vid in hd as an offline play (play type 3). */
    private static IKTMediaPlayer open(Context context, String vid, List<String> heard) {
        // Returns as soon as openMediaPlayer is called; callers wait on the shared list for
        // "prepared" or "playError:code".
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTMediaPlayer player = factory.createMediaPlayer(context, factory.createVideoView(context));
        player.setOnVideoPreparedListener(p -> heard.add("prepared"));
        player.setOnErrorListener((p, error) -> heard.add("playError:" + error.what));
        KTPlayerVideoInfo video = new KTPlayerVideoInfo();
        video.setVid(vid);
        video.setPlayType(3);
        player.openMediaPlayer(context, new KTPlayerUserInfo(), video, "hd", 0, 0);
        return player;
    }

    /** A new record database over the same storage, as the app's next start opens it. */
    private static void restart(Context context, File storage) throws Exception {
        // Clears the static instance field, so getInstance below builds a fresh database manager
        // that must read its records back from disk.
        Field instance = OfflineDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OfflineDatabaseManager.getInstance().setStorageDir(StoragePaths.getInternalSubDir(context, "download").getAbsolutePath());
        // Registers the storage path again and switches to it; the callers then wait for the
        // trailer's record to come back or for its verify failure.
        VBOfflineDownloadModuleApi.getDownloader().setVideoStorage(".ssv_video", storage.getAbsolutePath());
        VBOfflineDownloadModuleApi.getDownloader().switchVideoStorage(".ssv_video");
    }
}
