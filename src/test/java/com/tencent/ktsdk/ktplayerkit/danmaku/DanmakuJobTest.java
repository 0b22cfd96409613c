/*
 * Plays a video to its prepared state with a local comment loader, creates danmaku on that player
 * and checks which comments reach the renderer. The loader answers the register-key and
 * comment-list requests by posting to the main thread, so nothing arrives until the test runs that
 * looper. After the first comment request, the test gives the renderer a 1920x1080 surface,
 * advances the main looper three seconds and polls for up to five seconds of wall time. It expects
 * the comments due at 1 s and 2 s, but not the one due at 25 s, and checks that a sprite's speed
 * fits the layout width over its life. Danmaku is released before the player stops.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSprite;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuRenderer2;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.TvkMediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqlivetv.BaseTestEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Danmaku: the host's comments appear on the video as the player reaches their time. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuJobTest {

    /**
     * Builds one comment in the loader's JSON shape: every numeric field is 0 and every string
     * field is empty, then the id (used as both comment and target id), text, due second and white
     * text colour are set; put returns the same object, so the chain yields the finished comment.
     */
    private static JSONObject comment(long id, int second, String text) throws Exception {
        JSONObject c = new JSONObject();
        for (String key : new String[]{"ddwUin", "dwIsFriend", "dwIsOp", "dwIsSelf", "dwUpCount", "ddwPostTime",
                "dwFirstTag", "dwDanmuContentType", "dwPriority"}) {
            c.put(key, 0);
        }
        for (String key : new String[]{"strNickName", "strHeadUrl", "strQQHeadUrl", "strGiftUrl", "highlightColor",
                "strHlwLevelPic", "strBubbleId", "strDanmuBackPic", "strDanmuBackColor", "strDanmuBackHeadPic"}) {
            c.put(key, "");
        }
        return c.put("ddwCommentId", id).put("ddwTargetId", id).put("sContent", text)
                .put("dwTimePoint", second).put("textColor", "FFFFFF");
    }

    /** Answers as a network loader does: later, on the main thread. */
    private static final class HostLoader implements IKTDanmakuDataLoader {
        /**
         * Bound to the main looper, so each answer is delivered later when the test idles that
         * looper, never inside the request call itself.
         */
        private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        /**
         * Read by the test both to wait for the first comment-list request and to check that
         * exactly one was made.
         */
        int commentRequests;

        @Override
        public void loadRegisterKey(RegisterKeyReqPara para, IDataLoaderCallback callback) {
            try {
                // The resource info is keyed by the same vid and cid the test opens, with isOpened
                // and isDisplay set to 1.
                JSONObject info = new JSONObject().put("vid", "v_orbit_main").put("pid", "").put("cid", "c_orbit")
                        .put("DMContentKey", "dm_v_orbit_main").put("isOpened", 1).put("isDisplay", 1).put("isBubbleFlg", 0);
                String answer = new JSONObject().put("result", new JSONObject().put("ret", 0))
                        .put("data", new JSONObject().put("errCode", 0)
                                .put("mapResouceInfo", new JSONObject().put("v_orbit_main", info))).toString();
                main.post(() -> callback.onSuccess(answer, false));
            } catch (Exception e) {
                // JSON building throws a checked exception; turning it into an AssertionError
                // fails the test instead of leaving the callback unsent.
                throw new AssertionError(e);
            }
        }

        @Override
        public void loadCommentList(CommentListReqPara para, IDataLoaderCallback callback) {
            commentRequests++;
            try {
                // Comments are due at 1 s, 2 s and 25 s; with about three seconds of playback only
                // the first two should be on screen.
                JSONArray list = new JSONArray().put(comment(1, 1, "first")).put(comment(2, 2, "second"))
                        .put(comment(3, 25, "later"));
                String answer = new JSONObject().put("result", new JSONObject().put("ret", 0))
                        .put("data", new JSONObject().put("errCode", 0).put("dwNextTimeDur", 30).put("bContinued", 0)
                                .put("commentList", list)).toString();
                main.post(() -> callback.onSuccess(answer, false));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class NoPoolImages implements IKTDanmakuImageLoader {
        @Override
        public java.util.concurrent.Future<android.graphics.drawable.Drawable> load(String url, KTDmImgOption option,
                                                                                   KTDmImgRequestListener listener) {
            // Each image load fails at once and no future is returned, so no comment carries a
            // picture.
            listener.onLoadFailed();
            return null;
        }

        @Override
        public IKTDmBitmapPool getBitmapPool() {
            return null;
        }
    }

    @Test
    public void commentsFromTheHostShowInTimeWithThePlayersPosition() throws Exception {
        PlayerTestEnv.start();
        Context context = RuntimeEnvironment.getApplication();
        HostLoader loader = new HostLoader();
        // Both loaders are set before createDanmaku, so the danmaku created later finds them.
        KTPlayerKitApi.danmaku().setGlobalImageLoader(new NoPoolImages());
        KTPlayerKitApi.danmaku().setGlobalDataLoader(loader);

        TvkMediaPlayerFactory factory = new TvkMediaPlayerFactory(TVKSDKMgr.getProxyFactory());
        IKTMediaPlayer player = factory.createMediaPlayer(context, factory.createVideoView(context));
        // One-element array so the listener lambda can write a flag that the await condition
        // reads.
        final boolean[] prepared = {false};
        player.setOnVideoPreparedListener(p -> prepared[0] = true);
        KTPlayerVideoInfo video = new KTPlayerVideoInfo();
        video.setVid("v_orbit_main");
        video.setCid("c_orbit");
        player.openMediaPlayer(context, new KTPlayerUserInfo(), video, "hd", 0, 0);
        BaseTestEnv.await(() -> prepared[0]);

        DanmakuImpl danmaku = (DanmakuImpl) KTPlayerKitApi.danmaku().createDanmaku(context, player);
        player.start();
        BaseTestEnv.await(() -> loader.commentRequests > 0);
        // Checked right after the wait, so a second request issued by the start would fail the
        // test.
        assertEquals(1, loader.commentRequests);

        // the device's surface reports its size, as the danmaku surface thread does
        DanmakuRenderer2 renderer = (DanmakuRenderer2) danmaku.engine.view;
        Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        renderer.onUpdated(canvas, 1920, 1080);
        // Runs the posted loader answers and moves the main looper's clock three seconds, past the
        // 1 s and 2 s points but well before 25 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        // Sprites may be laid out off the main thread, so the renderer is polled every 20 ms until
        // two are present or five seconds pass.
        while (texts(renderer).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Order matters: the 1 s comment comes before the 2 s one, and "later" must be absent.
        assertEquals("[first, second]", texts(renderer).toString());
        // at normal speed a comment crosses the 1920-wide layout in its life
        DanmakuSprite first = renderer.getDanmakus().get(0);
        // The distance a sprite travels is the layout width plus its own width; for example, width
        // 80 and a life of 8000 ms need speedX 0.25 px/ms, since 0.25 × 8000 = 2000 = 1920 + 80,
        // with a tolerance of 1 px.
        assertEquals(1920f + first.width, first.speedX * first.item.maxLifeMs, 1f);
        danmaku.release();
        player.stop();
    }

    /**
     * Collects sprite texts in the renderer's order, so the assertion compares both the set and
     * the order.
     */
    private static List<String> texts(DanmakuRenderer2 renderer) {
        List<String> texts = new ArrayList<>();
        for (DanmakuSprite sprite : renderer.getDanmakus()) {
            texts.add(sprite.text);
        }
        return texts;
    }
}
