/*
 * Drives the kit's player factory and its preload, preview and config APIs the way a host app
 * would, against a backend started before each test, with the ad domain pointed at a refused port
 * so that no preroll intervenes. Most tests build a video view and a media player from
 * TvkMediaPlayerFactory, open a c_orbit vid, wait for the prepared listener and then step the main
 * looper to move playback. They read subtitles, the logo and the debug panel out of the view tree
 * with the helper lookups. Other tests cover an unknown vid, a URL opened after a vid that has
 * ads, config parsing, reuse of preloaded info, sprite preview arithmetic, config listeners and
 * the error-tips cache. Process-wide settings that a test changes are restored in finally blocks
 * or by reset.
 */
package com.tencent.ktsdk.ktplayerkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewDataList;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.preview.KTPreviewItem;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.TvkMediaPlayerFactory;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips.TvErrorTips;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.logic.TVKVideoInfoFetcher;
import com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui.TVKDebugInfoView;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.LogoImageView;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.ui.TVKStrokeTextView;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The kit's jobs as a host runs them, over the stand-in player core and backend. */
@RunWith(RobolectricTestRunner.class)
public class PlayerKitJobsTest {
    private Context context;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = PlayerTestEnv.start();
        // The kit's own jobs, without the ad server's preroll (the ad tests play it).
        com.tencent.ads.service.AppAdConfig.getInstance().setDomain("127.0.0.1:1");
        context = RuntimeEnvironment.getApplication();
    }

    private static KTPlayerVideoInfo video(String vid) {
        // The cid is always c_orbit here; the midroll test sets c_glacier afterwards for its vid.
        KTPlayerVideoInfo info = new KTPlayerVideoInfo();
        info.setVid(vid);
        info.setCid("c_orbit");
        return info;
    }

    @Test
    public void openByVidPlaysAndEveryControlReachesItsListener() throws Exception {
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTVideoViewBase view = factory.createVideoView(context);
        IKTMediaPlayer player = factory.createMediaPlayer(context, view);
        final List<String> heard = new ArrayList<>();
        // A one-element array lets the lambda hand back the info, since lambdas may only capture
        // effectively final locals.
        final KTPlayerNetVideoInfo[] net = new KTPlayerNetVideoInfo[1];
        player.setOnVideoPreparedListener(p -> heard.add("prepared"));
        player.setOnSeekCompleteListener(p -> heard.add("seek"));
        player.setOnNetVideoInfoListener((p, info) -> {
            net[0] = info;
            heard.add("net:" + info.getCurDefinition().getDefn());
        });
        // Any error is recorded into the same list, so the final assertion fails with the full
        // event history.
        player.setOnErrorListener((p, error) -> {
            heard.add("error:" + error);
            return true;
        });

        player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_orbit_main"), "hd", 0, 0);
        BaseTestEnv.await(() -> heard.contains("prepared"));
        // The net info event must come before prepared, and each exactly once, with the requested
        // hd definition.
        assertEquals("[net:hd, prepared]", heard.toString());
        assertEquals("轨道救援", net[0].getTitle());
        assertEquals(6840000L, player.getDuration());

        player.start();
        // Ten seconds of looper clock at normal speed move the position to 10000 ms.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(10000L, player.getCurrentPosition());

        // At ratio 2.0, five seconds of clock add ten seconds of video: 10000 + 5000 × 2 = 20000.
        player.setPlaySpeedRatio(2.0f);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(20000L, player.getCurrentPosition());
        assertEquals(2.0f, player.getPlaySpeedRatio(), 0f);

        player.pause();
        assertTrue(player.isPausing());
        player.seekTo(60000);
        // Idling without moving the clock delivers the posted seek completion, and the paused
        // player then sits at exactly 60000 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("seek"));
        assertEquals(60000L, player.getCurrentPosition());

        // Switching to shd must keep the position; the net info listener reports the new
        // definition as "net:shd".
        player.switchDefinition("shd");
        BaseTestEnv.await(() -> heard.contains("net:shd"));
        assertEquals(60000L, player.getCurrentPosition());

        player.stop();
        assertFalse(player.isPlaying());
        assertFalse(heard.toString(), heard.toString().contains("error"));
    }

    @Test
    public void thePlayingVideosLogoAndSubtitleCuesShowOnItsView() throws Exception {
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTVideoViewBase view = factory.createVideoView(context, true);
        ViewGroup root = (ViewGroup) view.translateView();
        // A fixed 1280×720 layout lets the logo's margins be checked against exact numbers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        IKTMediaPlayer player = factory.createMediaPlayer(context, view);
        final boolean[] prepared = {false};
        player.setOnVideoPreparedListener(p -> prepared[0] = true);
        player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_orbit_trailer"), "hd", 0, 0);
        BaseTestEnv.await(() -> prepared[0]);
        player.start();
        // The subtitle and logo plugins work on their own thread, so the test plays on until the
        // first cue shows and the logo holds a bitmap.
        playUntil(() -> "轨道救援 预告片 1".equals(subtitleOn(root)) && logoOn(root) != null && logoOn(root).getBitmap() != null);
        assertEquals("轨道救援 预告片 1", subtitleOn(root));
        LogoImageView logo = logoOn(root);
        assertEquals(96, logo.getBitmap().getWidth());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) logo.getLayoutParams();
        // The 96-wide logo sits at the right edge with a 32 px gap: leftMargin = 1280 − 32 − 96 =
        // 1152, and 16 px from the top.
        assertEquals(1280 - 32 - 96, place.leftMargin);
        assertEquals(16, place.topMargin);
        // After the cue ends, the text view remains with empty text, so "" rather than null is
        // awaited; by then at least 8000 ms have played.
        playUntil(() -> "".equals(subtitleOn(root)));
        assertTrue(player.getCurrentPosition() >= 8000);
        player.release();
    }

    @Test
    public void aVideoAskedToHideItsLogoShowsItsSubtitlesAlone() throws Exception {
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTVideoViewBase view = factory.createVideoView(context, true);
        ViewGroup root = (ViewGroup) view.translateView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        IKTMediaPlayer player = factory.createMediaPlayer(context, view);
        KTPlayerVideoInfo info = video("v_orbit_trailer");
        info.addConfigMap("hide_logo", "1");
        final boolean[] prepared = {false};
        player.setOnVideoPreparedListener(p -> prepared[0] = true);
        player.openMediaPlayer(context, new KTPlayerUserInfo(), info, "hd", 0, 0);
        BaseTestEnv.await(() -> prepared[0]);
        player.start();
        playUntil(() -> "轨道救援 预告片 1".equals(subtitleOn(root)));
        // After the cue shows, ten more 100 ms ticks give the logo time to appear if it were going
        // to, so its absence below is meaningful.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals("轨道救援 预告片 1", subtitleOn(root));
        assertEquals(null, logoOn(root));
        player.release();
    }

    @Test
    public void theSubtitlesOfAVideoMovedToAnotherViewGoOnThere() throws Exception {
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTVideoViewBase first = factory.createVideoView(context, true);
        IKTVideoViewBase second = factory.createVideoView(context, true);
        IKTMediaPlayer player = factory.createMediaPlayer(context, first);
        final boolean[] prepared = {false};
        player.setOnVideoPreparedListener(p -> prepared[0] = true);
        player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_orbit_trailer"), "hd", 0, 0);
        BaseTestEnv.await(() -> prepared[0]);
        player.start();
        playUntil(() -> "轨道救援 预告片 1".equals(subtitleOn(first.translateView())));
        // Moves the player's output to the second view; the next cue must then be drawn in that
        // view's tree.
        player.updatePlayerVideoView(second);
        playUntil(() -> "轨道救援 预告片 2".equals(subtitleOn(second.translateView())));
        assertEquals("轨道救援 预告片 2", subtitleOn(second.translateView()));
        player.release();
    }

    @Test
    public void theHostsDebugSwitchPutsThePanelOfThePlayingVideoOverIt() throws Exception {
        // A process-wide switch, turned off again in the finally so that other tests get no panel.
        TVKSDKMgr.setPlayConfig("support_realtime_debug_info", true);
        try {
            TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
            IKTVideoViewBase view = factory.createVideoView(context);
            IKTMediaPlayer player = factory.createMediaPlayer(context, view);
            player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_orbit_trailer"), "shd", 0, 0);
            ViewGroup root = (ViewGroup) view.translateView();
            final TVKDebugInfoView[] panel = {null};
            // start is called on every poll because the open here does not wait for prepared; each
            // poll also searches the root's direct children for the panel.
            playUntil(() -> {
                player.start();
                for (int i = 0; i < root.getChildCount(); i++) {
                    if (root.getChildAt(i) instanceof TVKDebugInfoView) panel[0] = (TVKDebugInfoView) root.getChildAt(i);
                }
                return panel[0] != null && textOf(panel[0]).contains("vid = v_orbit_trailer");
            });
            // The panel's text is the assertion message, so a failure shows everything the panel
            // printed.
            assertTrue(textOf(panel[0]), textOf(panel[0]).contains("format = 4"));
            player.release();
        } finally {
            TVKSDKMgr.setPlayConfig("support_realtime_debug_info", false);
        }
    }

    /**
     * Returns the text of the first TextView child, or an empty string when the panel has none.
     */
    private static String textOf(ViewGroup panel) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof android.widget.TextView) {
                return ((android.widget.TextView) panel.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    /**
     * Searches only the root's direct children, returning null while the logo has not been added.
     */
    private static LogoImageView logoOn(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LogoImageView) return (LogoImageView) root.getChildAt(i);
        }
        return null;
    }

    /** The text of the subtitle lines on the view, null while it has none. */
    private static String subtitleOn(View view) {
        // Recurses depth first and joins all stroke text views' texts with no separator; it
        // returns null when there is no such view and an empty string when one is present without
        // text.
        if (view instanceof TVKStrokeTextView) {
            return ((TVKStrokeTextView) view).getText().toString();
        }
        String text = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String line = subtitleOn(((ViewGroup) view).getChildAt(i));
            if (line != null) text = text == null ? line : text + line;
        }
        return text;
    }

    /** Plays on by the main looper's clock until the condition holds (the plugin works on its own thread). */
    private static void playUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 300 ticks of 100 ms, or 30 s of clock. It returns silently when the time runs
        // out, so callers assert their condition afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void aVidTheServerDoesNotKnowReachesTheErrorListener() throws Exception {
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTMediaPlayer player = factory.createMediaPlayer(context, factory.createVideoView(context));
        final List<String> heard = new ArrayList<>();
        player.setOnVideoPreparedListener(p -> heard.add("prepared"));
        player.setOnErrorListener((p, error) -> heard.add("error:" + error.model + "/" + error.what));
        player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_missing"), "hd", 0, 0);
        BaseTestEnv.await(() -> !heard.isEmpty());
        // Exactly one event is heard, the error with its model and code, and no prepared event.
        assertEquals("[error:101/1300404]", heard.toString());
        assertFalse(player.isPlaying());
    }

    /** A URL opened after a vid whose preroll named a midroll point (60 s) plays past that point with no midroll. */
    @Test
    public void aUrlOpenedAfterAVidWithAMidrollPlaysOnPastItsPoint() throws Exception {
        // Only this test reaches the ad server, because setUp points the domain at the refused
        // port before every test; the glacier vid's preroll names the 60 s midroll point.
        com.tencent.ads.service.AppAdConfig.getInstance().setDomain(backend.domain());
        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTMediaPlayer player = factory.createMediaPlayer(context, factory.createVideoView(context));
        // Starting in both the preroll-prepared and the feature-prepared callbacks lets playback
        // go on with no further host action.
        player.setOnPreAdListener(new IKTMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPrepared(IKTMediaPlayer p, long durationMs) {
                p.start();
            }

            @Override
            public void onPreAdPreparing(IKTMediaPlayer p) {
            }
        });
        player.setOnVideoPreparedListener(IKTMediaPlayer::start);
        KTPlayerVideoInfo glacier = video("v_glacier_main");
        glacier.setCid("c_glacier");
        player.openMediaPlayer(context, new KTPlayerUserInfo(), glacier, "hd", 0, 0);
        playUntil(() -> player.isPlaying() && player.getCurrentPosition() > 0);
        assertTrue(player.isPlaying());

        // Opened at 59000 ms so that playback crosses the 60 s point; reaching past 62000 ms while
        // still playing shows that no midroll held the URL video.
        player.openMediaPlayerByUrl(context, "https://" + backend.domain() + "/media/v_orbit_main.mp4", 59000, 0);
        playUntil(() -> player.getCurrentPosition() > 62000);
        assertTrue(player.getCurrentPosition() > 62000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void playControlParamTurnsPlayerSwitches() {
        // Keys under player_config map onto the PlayerConfig entries; the malformed string that
        // follows must leave the earlier value 2 in place.
        TVKSDKMgr.initSdkConfig("{\"player_config\":{\"surface_destroy_opt_strategy\":2,\"enable_audio_track_preview\":false}}");
        assertEquals(2, (int) com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue());
        assertFalse(com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_preview.getValue());
        TVKSDKMgr.initSdkConfig("not json");
        assertEquals(2, (int) com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue());
    }

    @Test
    public void preloadFetchesTheNextVideoSoItsOpenNeedsNoRequest() throws Exception {
        IKTPreloadModule.VideoInfo next = new IKTPreloadModule.VideoInfo();
        next.vid = "v_glacier_main";
        next.vidDef = "hd";
        int id = KTPlayerKitApi.preload().addPreloadTask(next, new KTPlayerUserInfo());
        // A positive id means the preload task was accepted.
        assertTrue(id > 0);
        BaseTestEnv.await(() -> TVKVideoInfoFetcher.isPreloaded("v_glacier_main", "hd"));
        assertTrue(TVKVideoInfoFetcher.isPreloaded("v_glacier_main", "hd"));

        String vinfoHost = TVKSDKMgr.getVinfoHost();
        // With the video-info host pointed at a refused port, the open can only prepare from the
        // preloaded info; isPreloaded being false afterwards shows the open used up that entry.
        // The finally puts back the saved host.
        TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"http://127.0.0.1:1/getvinfo\"}}");
        try {
            TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
            IKTMediaPlayer player = factory.createMediaPlayer(context, factory.createVideoView(context));
            final boolean[] prepared = {false};
            player.setOnVideoPreparedListener(p -> prepared[0] = true);
            player.openMediaPlayer(context, new KTPlayerUserInfo(), video("v_glacier_main"), "hd", 0, 0);
            BaseTestEnv.await(() -> prepared[0]);
            assertTrue("opened from the preloaded info with the video-info host unreachable", prepared[0]);
            assertFalse(TVKVideoInfoFetcher.isPreloaded("v_glacier_main", "hd"));
        } finally {
            TVKSDKMgr.setHostConfigBeforeInitSDK("{\"player_host_config\":{\"vinfo_cgi_host\":\"" + vinfoHost + "\"}}");
        }
    }

    @Test
    public void spriteDescriptionBecomesItemsAndATileIsCroppedIntoAnImageView() {
        // Position 1235 gives index 1235 / 10 = 123 and start 1230. With 10×10 = 100 tiles per
        // page, the index falls on page 123 / 100 + 1 = 2 as tile 23, which lies at column 23 % 10
        // = 3 (left 3 × 160 = 480) and row 23 / 10 = 2 (top 2 × 90 = 180).
        String sprite = "{\"columns\":10,\"rows\":10,\"fileName\":\"sprite\",\"baseUrl\":\"http://img/\","
                + "\"totalFrames\":300,\"frameInterval\":10,\"tileWidth\":160,\"tileHeight\":90}";
        IKTPreviewDataList list = KTPlayerKitApi.preview().createPreviewDataList(sprite, "v1", 1);
        assertTrue(list.isDataValid());
        KTPreviewItem item = list.getItemByVideoPos(1235);
        assertEquals(123, item.index);
        assertEquals(1230, item.startTime);
        assertEquals("http://img/v1.sprite.2.jpg/0", item.url);
        assertEquals(480, item.rect.left);
        assertEquals(180, item.rect.top);

        final List<String> loaded = new ArrayList<>();
        // The fake loader returns a 1600×900 page, ten tiles of 160×90 each way, so cropping one
        // tile yields a 160-wide drawable.
        IKTPreviewImageLoader loader = KTPlayerKitApi.preview().createImageLoader((ctx, url, listener) -> {
            loaded.add(url);
            Bitmap page = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.RED);
            listener.onResourceReady(page);
            return () -> { };
        });
        // A description that is not JSON gives an invalid list.
        assertFalse(KTPlayerKitApi.preview().createPreviewDataList("<bad", "v1", 2).isDataValid());
        assertEquals(null, KTPlayerKitApi.preview().createPreviewDataList(sprite, "v1", 3).getItemByIndex(0));
        ImageView imageView = new ImageView(context);
        loader.loadImage(item, imageView);
        assertEquals("[http://img/v1.sprite.2.jpg/0]", loaded.toString());
        assertNotNull(imageView.getDrawable());
        assertEquals(160, imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void sdkConfigSetByTheHostReachesItsListeners() {
        // The config entry is static, so it is reset both before and after the test to keep its
        // listeners and value from leaking into other tests.
        PlayerKitConfigs.is_dtvv_report_enable.reset();
        final List<String> heard = new ArrayList<>();
        PlayerKitConfigs.is_dtvv_report_enable.registerConfigUpdateListener((oldValue, newValue) ->
                heard.add(PlayerKitConfigs.is_dtvv_report_enable.key() + ":" + oldValue + "->" + newValue));
        KTPlayerKitApi.sdkConfig().setUserConfig("dt_vv_report_enable", "false");
        // Setting the same value again must not fire the listener, so only the single true→false
        // change is heard.
        KTPlayerKitApi.sdkConfig().setUserConfig("dt_vv_report_enable", "false");
        // The proxy JSON is split into the download proxy's user data, readable below by key.
        KTPlayerKitApi.sdkConfig().setUserConfig("download_proxy_http_proxy_config", "{\"host\":\"proxy.local\",\"port\":\"3128\"}");
        assertEquals("[is_dtvv_report_enable:true->false]", heard.toString());
        assertEquals("proxy.local", TPDownloadProxyHelper.getUserData("http_proxy_host"));
        PlayerKitConfigs.is_dtvv_report_enable.reset();
    }

    /** A cached tips file whose MD5 is not the config's (a failed or cut-short download) is fetched again, not trusted. */
    @Test
    public void aCachedErrorTipsFileThatFailsItsMd5IsDownloadedAgain() throws Exception {
        // Any file the stand-in serves stands in for the tips file; the config names its MD5.
        String url = "http://127.0.0.1:" + backend.httpPort() + "/subtitle/v_orbit_trailer.zh.srt";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Hex form padded to 32 digits, because BigInteger drops leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        File cached = new File(context.getCacheDir(), "errortips/v_orbit_trailer.zh.srt");
        cached.getParentFile().mkdirs();
        // The cache is seeded with different content, so its MD5 cannot match the configured one
        // and the file has to be replaced.
        Files.write(cached.toPath(), "[{\"errtip\":\"stale\",\"errtype\":101,\"errcodelist\":[{\"errcode\":0}]}]".getBytes("UTF-8"));

        TvErrorTips.getInstance().init(context); // the store is process-wide; it keeps this test's app, as the player's init gives it
        PlayerKitConfigs.error_tips_path.setValue("{\"tips_url\":\"" + url + "\",\"md5\":\"" + md5 + "\"}");
        // Passes once the cached file holds exactly the served bytes.
        assertTrue(BaseTestEnv.await(() -> {
            try {
                return Arrays.equals(served, Files.readAllBytes(cached.toPath()));
            } catch (IOException e) {
                return false;
            }
        }));
        TvErrorTips.ErrorTipData tip = (TvErrorTips.ErrorTipData) TvErrorTips.getInstance().getConfigData(101, 1, 0);
        // The tip seeded in the stale file must no longer be returned for this lookup.
        assertFalse(String.valueOf(tip), tip != null && "stale".equals(tip.title));
    }

    /**
     * Delegates to Robolectric's Shadows.shadowOf for the main looper.
     */
    private static org.robolectric.shadows.ShadowLooper shadowOf(Looper looper) {
        return org.robolectric.Shadows.shadowOf(looper);
    }
}
